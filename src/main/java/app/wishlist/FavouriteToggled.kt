/*
 * Data event wrapping one wish list, also passed to the UiEvent base.
 */
package app.wishlist

import app.selneza.base.UiEvent
import com.quanolin.selneza.data.remote.model.api.WishList

data class FavouriteToggled(val file: WishList) : UiEvent(file)
