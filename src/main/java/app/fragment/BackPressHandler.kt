package app.fragment

import androidx.activity.OnBackPressedCallback
import player.ui.PlayerUiFragment

/**
 * Back press while the player fragment is fullscreen leaves fullscreen; otherwise the press goes
 * on to the activity. With handleBackPress false the fragment leaves back presses alone.
 */
class BackPressHandler(val fragment: PlayerUiFragment) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        if (fragment.handleBackPress && fragment.fullscreen) {
            fragment.setFullscreen(false)
            return
        }
        isEnabled = false
        fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
        isEnabled = true
    }
}
