package app.auth.ui

import app.remote.DataRepository
import app.selneza.base.BaseViewModel
import app.selneza.base.ErrorEvent
import app.selneza.base.LoadingState
import app.selneza.base.UiEvent
import com.quanolin.selneza.data.remote.base.ResultWrapper

/** Sign-in: the login call (with the device id), then the user (with its token) saved for the next start. */
class AuthViewModel(override val repository: DataRepository) : BaseViewModel(repository) {
    /** Sends LoadingState, then UiEvent(user) on success or ErrorEvent with the server's message. */
    suspend fun signIn(email: String, password: String, deviceId: String) {
        sendEvent(LoadingState)
        when (val result = repository.safeApiCall { repository.apiService.login(email, password, deviceId) }) {
            is ResultWrapper.Success -> {
                repository.localStorage.saveUser(result.data)
                sendEvent(UiEvent(result.data))
            }
            is ResultWrapper.Error -> sendEvent(ErrorEvent(Exception(result.error.message)))
        }
    }
}
