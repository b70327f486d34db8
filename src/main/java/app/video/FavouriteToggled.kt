/*
 * Event data carrying one video File, which is also passed to the UiEvent base.
 */
package app.video

import app.selneza.base.UiEvent
import com.quanolin.selneza.data.remote.model.api.File

data class FavouriteToggled(val video: File) : UiEvent(video)
