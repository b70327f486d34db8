package app.wishlist

import app.selneza.base.UiEvent

/** A wish-list change (delete or create) is under way. */
object ProgressCollector : UiEvent()

/** A wish list was created. */
object WishListCreated : UiEvent()
