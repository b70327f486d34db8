package listener

/** Told by the control bar's fullscreen buttons; the player fragment's adapter implements it. */
interface FullscreenActionListener
