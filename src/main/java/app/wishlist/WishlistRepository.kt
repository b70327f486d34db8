package app.wishlist

import app.remote.AuthRepository
import app.selneza.base.BaseViewModel

/** The wish-list actions (load, delete) over AuthRepository. */
class WishlistRepository(val authRepository: AuthRepository) : BaseViewModel(authRepository)
