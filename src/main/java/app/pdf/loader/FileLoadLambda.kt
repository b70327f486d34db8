package app.pdf.loader

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Starts loading the file with the given id in the view model's scope.
class FileLoadLambda(
    val viewModel: FileListViewModel,
    val fileId: String,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Ignores scope: the load runs in viewModelScope, so it outlives the caller's coroutine.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.viewModelScope.launch { viewModel.loadFile(fileId) }
    }
}
