package playerui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.SurfaceHolder
import androidx.media3.common.Player
import androidx.media3.common.text.CueGroup
import app.captions.CueReceiver
import app.player2.PlayerDelegate
import app.playerui.VdoInitParams
import model.Track

/** Told by VdoPlayerView when its player can take a load. */
fun interface CallbackSource {
    fun onPlayerReady(player: PlayerDelegate?, autoPlay: Boolean)
}

/** Local broadcasts for a player view: kind 0 the active view id, kind 1 annotations. */
class CallbackHandler(val view: VdoPlayerView, val kind: Int) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (kind == 0) {
            view.activePlayerViewId = intent.getStringExtra("vdo_active_player_view_id")
        } else {
            view.overlayView.invalidate()
        }
    }
}

/** The view's listener on the player: the poster goes once the first frame is drawn. */
class PlayerListenerHolder(val view: VdoPlayerView) : Player.Listener {
    override fun onRenderedFirstFrame() {
        VdoPlayerView.hidePoster(view)
    }
}

/** The audio side handed to the delegate. */
class TaskRunnable(val view: VdoPlayerView)

/** Receives the cues and has the controls layer draw them. */
class CaptionListenerHolder(val view: VdoPlayerView) : CueReceiver {
    var cues: CueGroup? = null

    override fun onCues(cues: CueGroup) {
        this.cues = cues
        view.controlsView.cues = cues.cues
    }
}

/** Follows the video surface: playback waits for both initialize() and the surface (pendingPlayback). */
class SurfaceCallbackHolder(val view: VdoPlayerView) : SurfaceHolder.Callback {
    override fun surfaceCreated(holder: SurfaceHolder) {
        view.pendingPlayback = true
        view.resumePlayback(false)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        view.pendingPlayback = false
    }
}

/** The last playback state of a view: what plays, where, with which tracks and speed. */
data class VersionInfo(
    val initParams: VdoInitParams,
    val position: Long,
    val trackLabel: String?,
    val tracks: Array<Track>?,
    val playbackSpeed: Float,
    val playWhenReady: Boolean,
)

/** getPlayer() before attachPlayer() has made the delegate. */
class PlayerUnavailableException : Exception("Player not ready")
