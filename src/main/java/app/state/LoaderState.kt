package app.state

/** Holds the player fragment's listener (a PlayerListenerHolder) for the double-tap seek helpers. */
class LoaderState(@JvmField val holder: Any)
