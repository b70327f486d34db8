/*
 * Sends a playback report when a dialog button is clicked. The picked position indexes
 * ReportOptions.reasonIds, and the typed description plus tracking data are templated into a JSON
 * body. That body is handed to ReportSendTask on a new background thread, and then the dialog is
 * dismissed.
 */
package app.vdo.player

import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.HandlerThread
import android.widget.EditText
import app.storage.ReportOptions
import app.network.ReportSendTask
import app.report.ReportInfo
import app.report.TrackingInfo
import kotlin.jvm.internal.Ref

class ReportDialogClickListener(
    val context: Context,
    val position: Ref.IntRef,
    val input: EditText,
    val otp: String,
    val playbackInfo: String
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {
        val reason = context.getString(ReportOptions.reasonIds[position.element])
        val description = input.text.toString()
        val trackingInfo = TrackingInfo(otp, playbackInfo)
        val report = ReportInfo(reason, description)
        val postData = """{"videoID":"$playbackInfo","trackingInfo":$trackingInfo,"report":$report}"""
        // getLooper returns null until the thread is running, so start must come before the
        // Handler is built.
        val requestThread = HandlerThread("DefaultRH:NetworkThread")
        requestThread.start()
        Handler(requestThread.getLooper(), ReportSendTask(postData, 1)).sendEmptyMessage(0)
        di.dismiss()
    }
}
