package player.ui

import listener.FullscreenActionListener

/** Lets the control bar's fullscreen buttons reach the player fragment (host.setFullscreen). */
class FullscreenActionAdapter(val host: PlayerUiFragment) : FullscreenActionListener
