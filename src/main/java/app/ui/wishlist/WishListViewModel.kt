package app.ui.wishlist

import androidx.lifecycle.viewModelScope
import app.remote.DataRepository
import app.selneza.base.BaseViewModel
import app.selneza.base.ErrorEvent
import app.selneza.base.LoadingState
import app.selneza.base.UiEvent
import app.wishlist.FavouriteToggled
import app.wishlist.ProgressCollector
import app.wishlist.WishListLoaded
import com.quanolin.selneza.data.remote.base.ResultWrapper
import com.quanolin.selneza.data.remote.model.api.File
import com.quanolin.selneza.data.remote.model.api.toWishList
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** The wish list (route WishList): load, and remove a file from it. */
class WishListViewModel(override val repository: DataRepository) : BaseViewModel(repository) {
    val wishListState: StateFlow<UiEvent> get() = state

    /** Sends LoadingState, then WishListLoaded or ErrorEvent. */
    fun getWishList() {
        viewModelScope.launch {
            sendEvent(LoadingState)
            when (val result = repository.safeApiCall { repository.apiService.fetchCurrent() }) {
                is ResultWrapper.Success -> sendEvent(WishListLoaded(result.data))
                is ResultWrapper.Error -> sendEvent(ErrorEvent(Exception(result.error.message)))
            }
        }
    }

    /** Takes the file off the list (its favourite mark toggled): ProgressCollector, then FavouriteToggled or ErrorEvent. */
    fun removeFromWishList(file: File) {
        viewModelScope.launch {
            sendEvent(ProgressCollector)
            when (val result = repository.safeApiCall { repository.apiService.fetch(file.id.toString()) }) {
                is ResultWrapper.Success -> file.toWishList()?.let { sendEvent(FavouriteToggled(it)) }
                is ResultWrapper.Error -> sendEvent(ErrorEvent(Exception(result.error.message)))
            }
        }
    }
}
