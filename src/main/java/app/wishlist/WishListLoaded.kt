package app.wishlist

import com.quanolin.selneza.data.remote.model.api.WishList

/**
 * The list may be null and is passed unchanged to UiEvent.
 */
data class WishListLoaded(val files: List<WishList>?) : UiEvent(files)
