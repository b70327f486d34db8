/*
 * Sends a loading state, fetches wish lists from the auth repository, and sends them as a loaded
 * event or the error as an exception event.
 */
package app.wishlist

import app.selneza.base.ErrorEvent
import app.selneza.base.LoadingState
import com.quanolin.selneza.data.remote.base.ResultWrapper

class LoadWishListsAction(private val repository: WishlistRepository) {

    suspend operator fun invoke() {
        // The loading event always precedes the result event.
        repository.sendEvent(LoadingState)
        when (val result = repository.authRepository.loadWishLists()) {
            is ResultWrapper.Success -> {
                repository.sendEvent(WishListLoaded(result.data))
            }
            is ResultWrapper.Error -> {
                repository.sendEvent(ErrorEvent(Exception(result.error)))
            }
        }
    }
}
