/*
 * A single callable whose index picks its behavior: index 0 stores the argument as the view's
 * interaction tracker, and any other index seeks the current media item to the argument read as
 * milliseconds.
 */
package app.ui

import app.analytics.EventLogger

class ControlAction(val controlView: VdoControlView, val index: Int) : (Any?) -> Unit {
    public override fun invoke(p1: Any?) {
        when(index) {
            0 -> { val logger = p1 as EventLogger?
                controlView.interactionTracker = logger }
            else -> {
                val currentTimeMillis = (p1 as Number).toLong()
                val b1 = controlView.scrubbingPlayerView
                b1?.playbackController?.let { it.seekTo(it.currentMediaItemIndex, currentTimeMillis) }
            }

        }
    }
}
