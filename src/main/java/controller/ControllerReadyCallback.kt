package controller

import androidx.media3.session.MediaController
import playerui.VdoPlayerView

/** Attaches the service's controller to the view once it is connected. */
class ControllerReadyCallback(val view: VdoPlayerView, val autoPlay: Boolean) {
    fun onReady(controller: MediaController) {
        view.attachPlayer(controller)
    }
}
