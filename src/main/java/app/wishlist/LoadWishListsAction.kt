package app.wishlist

import com.quanolin.selneza.data.remote.base.ResultWrapper

class LoadWishListsAction(private val repository: AuthViewModel) {

    suspend operator fun invoke() {
        // Loading is emitted before the request, so observers see it whether the call succeeds or
        // fails.
        repository.emit(LoadingState)
        when (val result = repository.authRepository.loadWishLists()) {
            is ResultWrapper.Success -> {
                repository.emit(WishListLoaded(result.data))
            }
            is ResultWrapper.Error -> {
                // The error is wrapped in an Exception before being emitted.
                repository.emit(ErrorEvent(Exception(result.error)))
            }
        }
    }
}
