package formfields

import app.remote.DataRepository
import app.remote.RegisterTokenCall
import app.selneza.base.BaseViewModel
import app.selneza.base.ErrorEvent
import app.selneza.base.LoadingState
import app.selneza.base.UiEvent
import com.quanolin.selneza.data.remote.base.ResultWrapper

/** The register form (route Register). */
class FormFieldsViewModel(override val repository: DataRepository) : BaseViewModel(repository) {
    /**
     * Sends the new account with this device's messaging token; the group is chosen afterwards, so
     * the department goes empty. Sends LoadingState, then UiEvent(user), saved, or ErrorEvent.
     */
    suspend fun register(name: String, email: String, phone: String, password: String) {
        sendEvent(LoadingState)
        when (val result = repository.safeApiCall { RegisterTokenCall(repository, name, email, phone, password, "")() }) {
            is ResultWrapper.Success -> {
                repository.localStorage.saveUser(result.data)
                sendEvent(UiEvent(result.data))
            }
            is ResultWrapper.Error -> sendEvent(ErrorEvent(Exception(result.error.message)))
        }
    }
}
