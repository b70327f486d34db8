package app.wishlist

import com.quanolin.selneza.data.remote.base.ResultWrapper

class CreateWishListAction(
    private val repository: AuthViewModel,
    private val searchTerm: String,
    private val category: String
) {
    suspend operator fun invoke() {
        // Progress is emitted first. Only a Success emits WishListCreated; an Error emits nothing
        // more.
        repository.emit(ProgressCollector)
        when (val result = repository.authRepository.createWishList(searchTerm, category)) {
            is ResultWrapper.Success -> {
                repository.emit(WishListCreated)
            }
            is ResultWrapper.Error -> {
            }
        }
    }
}
