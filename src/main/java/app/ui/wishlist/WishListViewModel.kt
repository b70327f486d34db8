package app.ui.wishlist

import androidx.lifecycle.viewModelScope
import app.remote.DataRepository
import app.selneza.base.BaseViewModel
import app.selneza.base.ErrorEvent
import app.selneza.base.LoadingState
import app.selneza.base.UiEvent
import com.quanolin.selneza.data.remote.base.ResultWrapper
import com.quanolin.selneza.data.remote.model.api.File
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** The wish list (route WishList): load, and remove a file from it. */
class WishListViewModel(override val repository: DataRepository) : BaseViewModel(repository) {
    val wishListState: StateFlow<UiEvent> get() = state

    /** Sends LoadingState, then UiEvent(list of WishList) or ErrorEvent. */
    fun getWishList() {
        viewModelScope.launch {
            sendEvent(LoadingState)
            when (val result = repository.safeApiCall { repository.apiService.fetchCurrent() }) {
                is ResultWrapper.Success -> sendEvent(UiEvent(result.data))
                is ResultWrapper.Error -> sendEvent(ErrorEvent(Exception(result.error.message)))
            }
        }
    }

    /** Takes the file off the list (its favourite mark toggled), then loads the list again. */
    fun removeFromWishList(file: File) {
        viewModelScope.launch {
            when (val result = repository.safeApiCall { repository.apiService.fetch(file.id.toString()) }) {
                is ResultWrapper.Success -> getWishList()
                is ResultWrapper.Error -> sendEvent(ErrorEvent(Exception(result.error.message)))
            }
        }
    }
}
