/*
 * Suspending action for one semester and subject group. It first emits LoadingState, then calls
 * the submit endpoint through safeApiCall. It turns a Success into PdfsLoaded and an Error into an
 * ErrorEvent wrapping the error in an Exception.
 */
package app.selneza.pdf

import app.selneza.base.ErrorEvent
import app.selneza.base.LoadingState
import app.remote.ApiRepository
import com.quanolin.selneza.data.remote.base.ResultWrapper
import com.quanolin.selneza.data.remote.model.api.File
import kotlinx.coroutines.CoroutineScope

/** Loads the PDF list and reports loading, the result or the error as view-model events. */
class LoadPdfsCoroutine(
    private val viewModel: PdfViewModel,
    private val semester: String,
    private val subjectGroup: String
) : suspend (CoroutineScope) -> Unit {

    /**
     * The cast to List<File>? checks only that the data is a List, not its element types. Null
     * data passes through as a null list.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.sendEvent(LoadingState)

        val repository = viewModel.repository as ApiRepository
        val result = repository.safeApiCall { repository.apiService.submit(semester, subjectGroup) }

        when (result) {
            is ResultWrapper.Success -> viewModel.sendEvent(PdfsLoaded(result.data as List<File>?))

            is ResultWrapper.Error -> viewModel.sendEvent(ErrorEvent(Exception(result.error)))
        }
    }
}
