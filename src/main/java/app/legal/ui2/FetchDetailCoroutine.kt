/*
 * Requests the detail for one content and page pair and reports it through events. Started goes
 * before the call. Success sends Done, which carries no payload, and failure sends an ErrorEvent
 * wrapping the error message.
 */
package app.legal.ui2

import app.selneza.base.ErrorEvent
import com.quanolin.selneza.data.remote.base.ResultWrapper

class FetchDetailCoroutine(private val viewModel: ContentListViewModel, private val contentId: String, private val pageId: String) {
    suspend fun run(): Unit {
        viewModel.sendEvent(Started)
        when (val result = viewModel.api.safeApiCall { viewModel.api.getDetail(contentId, pageId) }) {
            is ResultWrapper.Success -> viewModel.sendEvent(Done)
            is ResultWrapper.Error -> viewModel.sendEvent(ErrorEvent(java.lang.Exception(result.error.message)))
            else -> throw kotlin.NoWhenBranchMatchedException()
        }
    }
}
