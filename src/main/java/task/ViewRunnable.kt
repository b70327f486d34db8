package task

import com.ralronia.aegis.ui.view.VdoPlayerControlView

/** The control bar's auto-hide: hides the controller at once. */
class ViewRunnable(val view: VdoPlayerControlView, val kind: Int) : Runnable {
    override fun run() {
        view.hideControllerNow()
    }
}
