/*
 * Shows progress, asks the auth repository to create a wish list from the search term and
 * category, and announces success.
 */
package app.wishlist

import com.quanolin.selneza.data.remote.base.ResultWrapper

class CreateWishListAction(
    private val repository: WishlistRepository,
    private val searchTerm: String,
    private val category: String
) {
    suspend operator fun invoke() {
        repository.sendEvent(ProgressCollector)
        // An error result sends no event.
        when (val result = repository.authRepository.createWishList(searchTerm, category)) {
            is ResultWrapper.Success -> {
                repository.sendEvent(WishListCreated)
            }
            is ResultWrapper.Error -> {
            }
        }
    }
}
