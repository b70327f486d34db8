package sdk

import android.app.Application
import android.content.Intent
import android.widget.RadioButton
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.media3.common.StreamKey
import androidx.media3.exoplayer.offline.DownloadRequest
import androidx.test.core.app.ApplicationProvider
import app.playerui.DownloadHost
import app.storage.OptionSelectorDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sdk.SdkTestEnv.waitFor
import stubs.LicenceServer
import stubs.PlayerMetaServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TrackPickerJobTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun pickerListsTheStandInsTracksAndEnqueuesTheChosenOne() {
        SdkTestEnv.reset(app)
        val licence = LicenceServer.start(0)
        val meta = PlayerMetaServer.start(0, licence.baseUrl())
        System.setProperty("aegis.meta.base", meta.baseUrl())
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val host = Fragment()
        activity.supportFragmentManager.beginTransaction().add(host, "player").commitNow()
        val picker = OptionSelectorDialog("otp", PlayerMetaServer.playbackInfo(PlayerMetaServer.DASH_VIDEO), null, DownloadHost(host))
        picker.show(activity.supportFragmentManager, "picker")
        waitFor { picker.viewBinding?.videoGroup?.childCount == 2 }

        // 800000 bit/s over the stand-in's 10 s.
        val second = picker.viewBinding.videoGroup.getChildAt(1) as RadioButton
        assertTrue(second.text.toString(), second.text.startsWith("Bitrate : 781 kbps"))
        second.isChecked = true
        picker.viewBinding.downloadButton.performClick()

        // The chosen track (group 0, track 1) goes to the download service.
        var intent: Intent? = null
        waitFor { intent = shadowOf(app).nextStartedService; intent != null }
        val request = intent!!.getParcelableExtra<DownloadRequest>("download_request")!!
        assertEquals(listOf(StreamKey(0, 0, 1)), request.streamKeys)
        meta.stop()
        licence.stop()
    }
}
