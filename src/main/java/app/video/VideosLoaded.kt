/*
 * Event data holding the fetched video list, which may be null.
 */
package app.video

import app.selneza.base.UiEvent
import com.quanolin.selneza.data.remote.model.api.File

data class VideosLoaded(val videos: List<File>?) : UiEvent(videos)
