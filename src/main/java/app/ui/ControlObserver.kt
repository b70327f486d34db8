/*
 * Reacts to LiveData changes for a player control view, and kind decides how each value is read.
 * Kind 0 treats the value as a fullscreen flag. It applies the view's stored cutout insets as
 * padding, or resets the padding to zero. Any other kind treats the value as a View visibility
 * constant. It updates the control panel and its backdrop, then tells the registered
 * ControllerListener's fragment to reapply fullscreen UI when the controls hide.
 */
package app.ui

import android.graphics.Color
import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import app.control.ControllerListener
import com.ralronia.aegis.ui.view.VdoPlayerControlView
import player.ui.PlayerUiFragment

class ControlObserver(
    val owner: VdoPlayerControlView,
    val kind: Int
) : Observer<Any> {
    override fun onChanged(value: Any) {
        when (kind) {
            0 -> {
                val fullscreen = value as Boolean
                if (fullscreen) {
                    // If no insets have been stored yet, the padding is left unchanged.
                    owner.insetsLiveData.getValue()?.let { owner.applyCutoutPadding(it) }
                } else {
                    val pad = intArrayOf(0, 0, 0, 0)
                    owner.applyCutoutPadding(pad)
                }
            }

            else -> {
                val visibility = value as Int
                // Visible controls get a tinted backdrop; any other visibility gets a fully
                // transparent one.
                owner.controlParent.setBackgroundColor(Color.parseColor(if (visibility == View.VISIBLE) "#88000000" else "#00000000"))
                owner.controlPanel.visibility = visibility
                if (owner.controllerVisibilityListener != null) {
                    val callback = owner.controllerVisibilityListener as ControllerListener
                    Log.i("VdoPlayerUIFragment", "controller visibility " + visibility)
                    // True when the Flutter plugin's BuildConfig is on the classpath
                    val isFlutter: Boolean = try {
                        Class.forName("com.ralronia.flutter.vdoplayer.BuildConfig")
                        true
                    } catch (e: Exception) {
                        false
                    }
                    // Only hiding triggers this, and the listener's fragment must be a
                    // PlayerUiFragment or the cast throws ClassCastException.
                    if (!isFlutter && visibility != View.VISIBLE) {
                        (callback.fragment as PlayerUiFragment).applyFullscreenUi()
                    }
                }
            }
        }
    }
}
