/*
 * Fetches the contents for one id and reports each stage as an event. LoadingState goes first,
 * then ContentsLoaded on success, with null data sent as an empty list, or an ErrorEvent wrapping
 * the error message. It must run in a coroutine.
 */
package app.legal.ui2

import app.selneza.base.ErrorEvent
import app.selneza.base.LoadingState
import com.quanolin.selneza.data.remote.base.ResultWrapper

class FetchContentsCoroutine(private val viewModel: ContentListViewModel, private val contentId: String) {
    suspend fun run(): Unit {
        viewModel.sendEvent(LoadingState)
        when (val result = viewModel.api.safeApiCall { viewModel.api.getContents(contentId) }) {
            is ResultWrapper.Success -> viewModel.sendEvent(ContentsLoaded(result.`data` ?: emptyList()))
            is ResultWrapper.Error -> viewModel.sendEvent(ErrorEvent(java.lang.Exception(result.error.message)))
            else -> throw kotlin.NoWhenBranchMatchedException()
        }
    }
}
