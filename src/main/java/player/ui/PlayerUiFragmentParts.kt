package player.ui

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import castui.CastVideoPlayerListener
import com.google.android.gms.cast.framework.CastContext
import app.download3.OfflineInfo
import app.download3.ResultCallback
import app.playerui.VdoInitParams
import listener.ListenerEntry
import java.lang.ref.WeakReference
import java.util.ArrayList

/**
 * The player fragment's entry in the download manager's listeners: once its own video finishes
 * downloading, the save-offline button turns into "saved".
 */
class DownloadEventListener(val fragment: PlayerUiFragment) : ListenerEntry(ListenerEntry.Target { fragment.showSavedOffline() }) {
    override fun onFirstStatus(mediaId: String?) {
        // Only this fragment's own media (mediaId, set by QueryCallback) matters to it.
    }
}

/** What the cast player holds of the player fragment (weakly): the fragment it reports to. */
class CastPlayerListener(@JvmField val fragment: PlayerUiFragment)

/**
 * The cast view's buttons (kind 22): play this fragment's video on the cast device, or end the
 * cast session.
 */
class CastViewListener(val fragment: PlayerUiFragment, val kind: Int) : CastVideoPlayerListener {
    override fun onPlayOnCast() {
        val params = fragment.initParams ?: return
        fragment.castPlayer?.load(params)
    }

    override fun onDisconnect() {
        (fragment.castContextRef?.get() as CastContext?)?.sessionManager?.endCurrentSession(true)
    }
}

/** System bars shown by the user while fullscreen bring the controls with them. */
class SystemUiVisibilityListener(val fragment: PlayerUiFragment) : View.OnSystemUiVisibilityChangeListener {
    override fun onSystemUiVisibilityChange(visibility: Int) {
        if (fragment.fullscreen && (visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            fragment.playerControlView?.showController()
        }
    }
}

/** The device rotation while the fragment's orientation listener is enabled. */
class OrientationCallback(val fragment: PlayerUiFragment) {
    fun onOrientationChanged(degrees: Int) {
        Log.v("VdoPlayerUIFragment", "device rotation $degrees")
    }
}

/** The network monitor's observer (kind 0): back online, a retryable error is retried. */
class ConnectivityCallback(val fragment: PlayerUiFragment, val kind: Int) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        val controlView = fragment.playerControlView ?: return
        if (value && controlView.retryableError && controlView.pendingSeekTarget != null) {
            controlView.errorButton.performClick()
        }
    }
}

/**
 * The downloads of the loaded video (kind 1: the download manager's, kind 0: the stored ones): a
 * finished download shows as saved offline, none offers the save-offline button.
 */
class QueryCallback(val fragment: PlayerUiFragment, val params: VdoInitParams, val kind: Int) : ResultCallback {
    override fun onResult(statuses: ArrayList<OfflineInfo>) {
        if (fragment.view == null) return
        if (statuses.any { it.state == 5 }) {
            fragment.showSavedOffline()
        } else if (kind == 1) {
            fragment.networkCallback.mediaId = params.mediaId ?: runCatching { util.Utils.mediaIdFrom(params.playbackInfo) }.getOrNull()
            fragment.showSaveOfflineButton()
        }
    }
}

/** Audio focus for the player fragment's playback; losing it for good pauses the player. */
class AudioFocusHolder(val fragment: PlayerUiFragment) {
    val focusChangeListener: Any = AudioManager.OnAudioFocusChangeListener { change ->
        if (change == AudioManager.AUDIOFOCUS_LOSS) fragment.currentPlayer?.setPlayWhenReady(false)
    }
    val audioManagerRef: Any = WeakReference(fragment.requireContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager)
    val focusRequest: Any? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
            .setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MOVIE).build())
            .setOnAudioFocusChangeListener(focusChangeListener as AudioManager.OnAudioFocusChangeListener)
            .build()
    } else null

    fun abandonFocus() {
        @Suppress("UNCHECKED_CAST")
        val manager = (audioManagerRef as WeakReference<AudioManager>).get() ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.abandonAudioFocusRequest(focusRequest as AudioFocusRequest)
        } else {
            manager.abandonAudioFocus(focusChangeListener as AudioManager.OnAudioFocusChangeListener)
        }
    }
}
