package app.selneza.pdf

import androidx.lifecycle.viewModelScope
import app.remote.ApiRepository
import app.selneza.base.BaseViewModel
import kotlinx.coroutines.launch
import app.selneza.base.UiEvent
import kotlinx.coroutines.flow.StateFlow

/** The PDF list of a content (route PdfsRoot), with the favourite toggle. */
class PdfViewModel(override val repository: ApiRepository) : BaseViewModel(repository) {
    val uiState: StateFlow<UiEvent> get() = state

    /** Called before a file opens: the last event is cleared for the way back. */
    fun onFileOpened() = resetState()

    /** Loads the PDFs of content categoryId for department type (LoadPdfsCoroutine). */
    fun loadFiles(categoryId: String, type: Int) {
        viewModelScope.launch(block = LoadPdfsCoroutine(this, categoryId, type.toString()))
    }
}
