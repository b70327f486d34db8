package app.ui

import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import android.widget.EditText
import androidx.media3.common.StreamKey
import androidx.media3.exoplayer.offline.DownloadRequest
import androidx.test.core.app.ApplicationProvider
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import player.ui.PlayerUiFragment
import player.ui.playingFragment
import player.ui.shown
import player.ui.tap
import sdk.PlayerStandIns
import sdk.SdkTestEnv
import sdk.SdkTestEnv.waitFor
import stubs.PlayerMetaServer
import stubs.ReportServer

/** The control bar as the SDK lays it out (PlayerUiFragment's, in an activity) on the HLS demo, driven by what it shows. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application::class)
class ControlBarTest {
    private lateinit var standIns: PlayerStandIns
    private lateinit var fragment: PlayerUiFragment

    @Before
    fun play() {
        SdkTestEnv.reset(ApplicationProvider.getApplicationContext())
        standIns = PlayerStandIns()
        fragment = playingFragment()
    }

    @After
    fun stopStandIns() {
        standIns.stop()
    }

    @Test
    fun playPauseAndForwardDriveThePlayer() {
        val player = fragment.localPlayer!!
        fragment.tap("Play")
        assertFalse(player.getPlayWhenReady())
        fragment.tap("Play")
        assertTrue(player.getPlayWhenReady())
        fragment.tap("Play")
        val before = player.getCurrentPosition()
        fragment.tap("Forward")
        // The demo is 10 s long: a 10 s step from the start lands at its end.
        waitFor("forward seek") { player.getCurrentPosition() >= before + 5000 }
    }

    @Test
    fun fullscreenTurnsTheScreenAndBack() {
        val activity = fragment.requireActivity()
        fragment.tap("Fullscreen")
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.requestedOrientation)
        assertTrue(activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN != 0)
        fragment.tap("Exit fullscreen")
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.requestedOrientation)
    }

    @Test
    fun speedSheetSetsTheSpeed() {
        fragment.tap("1x")
        // The metadata offers 0.5, 1, 1.5 and 2.
        fragment.tap("1.5x")
        waitFor("speed 1.5") { fragment.localPlayer!!.getPlaybackSpeed() == 1.5f }
    }

    @Test
    fun captionSearchHitSeeks() {
        fragment.tap("Play")
        fragment.tap("Captions")
        // The demo starts with English; captions chosen and read add caption search to the settings menu.
        fragment.tap("Deutsch")
        waitFor("caption search offered") { "captionSearch" in fragment.playerControlView!!.playerOptionFeatures!!.options!! }
        fragment.tap("Settings")
        fragment.tap("Search captions")
        (fragment.shown("Type here") as EditText).setText("Second")
        fragment.tap("Second line")
        waitFor("seek to the hit") { fragment.localPlayer!!.getCurrentPosition() in 3000L..4500L }
        assertFalse(fragment.playerControlView!!.searchDialog!!.isShowing)
    }

    @Test
    fun saveOfflineOpensTheTrackPickerAndDownloadEnqueuesTheChosenTrack() {
        fragment.tap("Save offline")
        // 800000 bit/s over the stand-in's 10 s.
        fragment.tap("781 kbps")
        fragment.tap("Download")
        // The chosen track (group 0, track 1) goes to the download service.
        var intent: Intent? = null
        waitFor("the download") { intent = shadowOf(fragment.requireActivity().application).nextStartedService; intent?.hasExtra("download_request") == true }
        assertEquals(listOf(StreamKey(0, 0, 1)), intent!!.getParcelableExtra<DownloadRequest>("download_request")!!.streamKeys)
    }

    @Test
    fun feedbackFromTheSettingsMenuReachesTheReportStandIn() {
        val server = ReportServer().start()
        System.setProperty("aegis.report.url", server.url())
        fragment.tap("Settings")
        fragment.tap("Feedback")
        (fragment.shown("Enter your feedback") as EditText).setText("sound drops after a minute")
        fragment.tap("Submit")
        waitFor("the report") { server.reports.isNotEmpty() }
        val sent = JSONObject(server.reports.single())
        assertEquals(PlayerMetaServer.playbackInfo(PlayerMetaServer.HLS_VIDEO), sent.getString("videoID"))
        assertEquals("example-otp", sent.getJSONObject("trackingInfo").getString("otp"))
        // The reason picker's first entry, left as it stood.
        assertEquals("Video does not start playing", sent.getJSONObject("report").getString("reason"))
        assertEquals("sound drops after a minute", sent.getJSONObject("report").getString("description"))
        server.stop()
        System.clearProperty("aegis.report.url")
    }
}
