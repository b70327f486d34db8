package app.selneza.base

import androidx.lifecycle.ViewModel
import com.quanolin.selneza.data.remote.base.BaseRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Base of the app's view models: the repository they call and the one state flow their screen
 * collects. sendEvent publishes an event; resetState goes back to the empty event.
 */
open class BaseViewModel(open val repository: BaseRepository) : ViewModel() {
    private val mutableState = MutableStateFlow(UiEvent())
    val state: StateFlow<UiEvent> = mutableState.asStateFlow()

    fun sendEvent(event: UiEvent) {
        mutableState.value = event
    }

    fun resetState() {
        mutableState.value = UiEvent()
    }
}
