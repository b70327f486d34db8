package app.media

import app.download3.ResultCallback
import app.ui.VdoControlView
import app.download3.OfflineInfo
import java.util.ArrayList

/**
 * The control bar's download query result (kind 10): with videos saved on the device, the settings
 * menu offers to clear them.
 */
class SessionCallback(val kind: Int, val handler: Any, val controlView: VdoControlView) : ResultCallback {
    override fun onResult(statuses: ArrayList<OfflineInfo>) {
        controlView.setShowClearStorageOption(statuses.isNotEmpty())
    }
}
