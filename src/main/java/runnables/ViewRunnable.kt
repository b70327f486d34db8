package runnables

import playerui.VdoPlayerView

/** Tells the view's listeners that an idle player is ready for a load. */
class ViewRunnable(val view: VdoPlayerView, val kind: Int) : Runnable {
    override fun run() {
        view.notifyPlayerReady(false)
    }
}
