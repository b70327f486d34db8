package app.pip

import player.ui.PlayerUiFragment

/** Run 200 ms after picture-in-picture ends (kind 5): the player goes back in place unless fullscreen. */
class PipExitRunnable(val fragment: PlayerUiFragment, val kind: Int) : Runnable {
    override fun run() {
        fragment.enteringPip = false
        if (!fragment.fullscreen && fragment.fullscreenContainer != null && fragment.activity != null) {
            fragment.exitFullscreenLayout()
        }
    }
}
