package app.wishlist

import app.selneza.base.UiEvent

/** A wish-list change is under way. */
object ProgressCollector : UiEvent()
