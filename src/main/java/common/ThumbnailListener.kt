package common

import android.graphics.Bitmap
import android.view.View
import playerui.VdoPlayerView

/** Told when the poster thumbnail has loaded; without one the poster container goes. */
class ThumbnailListener(val view: VdoPlayerView, val kind: Int) {
    fun onThumbnailLoaded(bitmap: Bitmap?) {
        if (bitmap == null) {
            view.posterContainer.visibility = View.GONE
        }
    }
}
