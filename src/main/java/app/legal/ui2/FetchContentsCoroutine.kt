package app.legal.ui2

import app.legal.ui.ErrorEvent
import app.legal.ui.LoadingState
import com.quanolin.selneza.data.remote.base.ResultWrapper

class FetchContentsCoroutine(private val viewModel: AuthViewModel, private val contentId: String) {
    suspend fun run(): Unit {
        // Loading is published before the request starts, so observers see it for the whole call.
        viewModel.setState(LoadingState)
        // Null success data becomes an empty list; an error keeps only its message, wrapped in a
        // new Exception.
        when (val result = viewModel.api.safeApiCall { viewModel.api.getContents(contentId) }) {
            is ResultWrapper.Success -> viewModel.setState(ContentsLoaded(result.`data` ?: emptyList()))
            is ResultWrapper.Error -> viewModel.setState(ErrorEvent(java.lang.Exception(result.error.message)))
            else -> throw kotlin.NoWhenBranchMatchedException()
        }
    }
}
