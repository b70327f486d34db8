/*
 * UI event holding the loaded wish lists, which may be null.
 */
package app.wishlist

import app.selneza.base.UiEvent
import com.quanolin.selneza.data.remote.model.api.WishList

data class WishListLoaded(val wishList: List<WishList>?) : UiEvent(wishList)
