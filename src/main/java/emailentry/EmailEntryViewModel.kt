package emailentry

import app.remote.DataRepository
import app.selneza.base.BaseViewModel
import app.selneza.base.ErrorEvent
import app.selneza.base.LoadingState
import app.selneza.base.UiEvent
import com.quanolin.selneza.data.remote.base.ResultWrapper

/** The reset-password form (route ResetPassword). */
class EmailEntryViewModel(override val repository: DataRepository) : BaseViewModel(repository) {
    /** Asks the API to mail a reset link; UiEvent(email) tells the screen it was sent. */
    suspend fun resetPassword(email: String) {
        sendEvent(LoadingState)
        when (val result = repository.safeApiCall { repository.apiService.resetPassword(email) }) {
            is ResultWrapper.Success -> sendEvent(UiEvent(email))
            is ResultWrapper.Error -> sendEvent(ErrorEvent(Exception(result.error.message)))
        }
    }
}
