package app.selneza.pdf

import app.remote.ApiRepository
import app.selneza.base.BaseViewModel
import app.selneza.base.UiEvent
import kotlinx.coroutines.flow.StateFlow

/** The PDF list of a content (route PdfsRoot), with the favourite toggle. */
class PdfViewModel(override val repository: ApiRepository) : BaseViewModel(repository) {
    val uiState: StateFlow<UiEvent> get() = state

    /** Called before a file opens: the last event is cleared for the way back. */
    fun onFileOpened() = resetState()
}
