package app.playback

import android.content.Context
import android.view.OrientationEventListener
import player.ui.OrientationCallback

/** Hands the device's rotation in degrees to the player fragment's callback while enabled. */
class OrientationListener(context: Context, val callback: OrientationCallback) : OrientationEventListener(context) {
    override fun onOrientationChanged(orientation: Int) {
        callback.onOrientationChanged(orientation)
    }
}
