package app.lifecycle

import android.app.PictureInPictureParams
import android.os.Build
import android.util.Log
import player.ui.PlayerUiFragment

/**
 * The player fragment's user-leave-hint listener on its activity (kind 3): leaving the app while
 * the video plays puts the activity in picture-in-picture.
 */
class LifecycleHandler(val fragment: PlayerUiFragment, val kind: Int) : Runnable {
    override fun run() {
        val activity = fragment.activity ?: return
        val player = fragment.currentPlayer ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && player.isPlaying()) {
            try {
                activity.enterPictureInPictureMode(PictureInPictureParams.Builder().build())
            } catch (e: IllegalStateException) {
                // the activity does not declare picture-in-picture support
                Log.w("VdoPlayerUIFragment", "pip not supported: " + e.message)
            }
        }
    }
}
