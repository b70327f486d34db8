package app.compat

/**
 * Implemented by a host activity that draws its own system UI (a cross-platform wrapper): the
 * player fragment hides that UI in fullscreen and shows it again on exit.
 */
interface CrossPlatformFramework {
    fun getLicenseUtils(): SystemUiHelper?

    /** The host's system-UI helper. */
    interface SystemUiHelper {
        val isReady: Boolean
        fun hide()
        fun show()
    }
}
