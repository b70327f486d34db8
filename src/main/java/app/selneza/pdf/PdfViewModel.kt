package app.selneza.pdf

import app.remote.ApiRepository
import app.selneza.base.BaseViewModel

/** The PDF list of a content (route PdfsRoot), with the favourite toggle. */
class PdfViewModel(override val repository: ApiRepository) : BaseViewModel(repository) {
    /** Called before a file opens: the last event is cleared for the way back. */
    fun onFileOpened() = resetState()
}
