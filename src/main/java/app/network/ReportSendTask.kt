package app.network

import android.os.Handler
import android.os.Message
import android.util.Log
import app.config.PlayerHosts
import java.net.HttpURLConnection
import java.net.URL

/**
 * POSTs a feedback report (JSON) to the report endpoint on the handler's thread, then quits that
 * thread. The endpoint comes from the setting aegis.report.url.
 */
class ReportSendTask(val postData: String, val kind: Int) : Handler.Callback {
    override fun handleMessage(msg: Message): Boolean {
        try {
            val connection = URL(reportUrl()).openConnection() as HttpURLConnection
            try {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(postData.toByteArray(Charsets.UTF_8)) }
                Log.d("ReportSendTask", "report sent: " + connection.responseCode)
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            Log.w("ReportSendTask", "report not sent", e)
        } finally {
            msg.target.looper.quitSafely()
        }
        return true
    }

    companion object {
        fun reportUrl(): String = System.getProperty("aegis.report.url", PlayerHosts.metaBase() + "/api/report")!!
    }
}
