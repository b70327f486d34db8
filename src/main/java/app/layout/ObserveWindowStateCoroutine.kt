/*
 * Waits for one window state in an effect context of the root scope and reports or applies it.
 */
package app.layout

import app.vdo.player.VersionInfo

class ObserveWindowStateCoroutine(
    private val windowInsets: LayoutHost,
    private val density: WindowSettings
) {
    suspend operator fun invoke(view: RootScope) {
        val context = LayoutUtils.root(view)
        val s = context.owner
        val versionMeter = VersionInfo(s)
        CommonUtils.withEffectContext(view) {
            val state = awaitWindowState(this)

            // Only complete states with a 0x21 flag bit set and no consumed change are reported;
            // other complete states fall through untouched.
            if (isComplete(state) && (state.flags and 0x21) != 0 && state.changes.none { it.isConsumed() }) {
                reportChange(this, windowInsets, versionMeter, state)
            } else if (!isComplete(state)) {
                applyState(this, density, state)
            }
        }
    }
}
