package app.vdo.player

import android.app.AlertDialog
import android.app.Application
import android.widget.EditText
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.ReportServer
import kotlin.jvm.internal.Ref

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FeedbackReportTest {
    private val server = ReportServer().start()

    @After
    fun stop() {
        server.stop()
        System.clearProperty("aegis.report.url")
    }

    @Test
    fun submittedReportReachesTheEndpoint() {
        System.setProperty("aegis.report.url", server.url())
        val context = RuntimeEnvironment.getApplication()
        val reason = Ref.IntRef()
        val input = EditText(context)
        input.setText("sound drops after a minute")
        val dialog = AlertDialog.Builder(context).create()
        PickerValueListener(reason).onValueChange(android.widget.NumberPicker(context), 0, 3)

        ReportDialogClickListener(context, reason, input, "otp-1", "info-1").onClick(dialog, 0)

        val deadline = System.currentTimeMillis() + 60_000
        while (server.reports.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        val sent = JSONObject(server.reports.single())
        assertEquals("info-1", sent.getString("videoID"))
        assertEquals("otp-1", sent.getJSONObject("trackingInfo").getString("otp"))
        assertEquals("Audio quality is poor", sent.getJSONObject("report").getString("reason"))
        assertEquals("sound drops after a minute", sent.getJSONObject("report").getString("description"))
    }
}
