package app.caststate

import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener
import player.ui.PlayerUiFragment

/**
 * The player fragment's cast-state listener (kind 22): the control bar's cast button shows while
 * cast devices are around, unless the video is saved offline.
 */
class CastStateHandler(val fragment: PlayerUiFragment, val kind: Int) : CastStateListener {
    override fun onCastStateChanged(state: Int) {
        fragment.playerControlView?.setCastVisibility(state != CastState.NO_DEVICES_AVAILABLE && !fragment.isSavedOffline)
    }
}
