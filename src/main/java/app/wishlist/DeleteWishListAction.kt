/*
 * Shows progress, deletes the wish list by its id as a string, then sends either a toggle event
 * carrying the list or an error event.
 */
package app.wishlist

import app.selneza.base.ErrorEvent
import com.quanolin.selneza.data.remote.base.ResultWrapper
import com.quanolin.selneza.data.remote.model.api.WishList

class DeleteWishListAction(
    private val repository: WishlistRepository,
    private val wishList: WishList
) {
    suspend operator fun invoke() {
        repository.sendEvent(ProgressCollector)
        when (val result = repository.authRepository.deleteWishList(wishList.id.toString())) {
            is ResultWrapper.Success -> {
                repository.sendEvent(FavouriteToggled(wishList))
            }
            is ResultWrapper.Error -> {
                // The error is wrapped in a new Exception before being sent.
                repository.sendEvent(ErrorEvent(Exception(result.error)))
            }
        }
    }
}
