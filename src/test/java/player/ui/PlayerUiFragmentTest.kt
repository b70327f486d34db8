package player.ui

import android.content.pm.ActivityInfo
import android.os.Looper
import android.os.SystemClock
import androidx.test.platform.app.InstrumentationRegistry
import java.time.Duration
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.content.Intent
import androidx.media3.common.StreamKey
import androidx.media3.exoplayer.offline.DownloadRequest
import app.storage.OptionSelectorDialog
import android.app.AlertDialog
import org.json.JSONObject
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import app.playerui.VdoInitParams
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import sdk.PlayerStandIns
import sdk.SdkTestEnv
import stubs.PlayerMetaServer
import stubs.ReportServer

/** The SDK's player fragment in an activity, on its player and the metadata stand-in's HLS demo. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = android.app.Application::class)
class PlayerUiFragmentTest {
    private lateinit var standIns: PlayerStandIns

    @Before
    fun startStandIns() {
        standIns = PlayerStandIns()
        SdkTestEnv.reset(androidx.test.core.app.ApplicationProvider.getApplicationContext())
    }

    @After
    fun stopStandIns() {
        standIns.stop()
    }

    /** Hosts the fragment, initializes it and loads the video through the app's listener. */
    private fun hosted(video: String): PlayerUiFragment {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(com.ralronia.aegis.R.style.Theme_Selneza)
        val fragment = PlayerUiFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        fragment.initialize { player, _ ->
            player!!.load(VdoInitParams.online("example-otp", PlayerMetaServer.playbackInfo(video)))
        }
        // Robolectric draws no surface: its fake holder reports the surface as created.
        val holder = shadowOf(fragment.playerFragment!!.playerView.surfaceContainer.surfaceView).fakeSurfaceHolder
        holder.callbacks.forEach { it.surfaceCreated(holder) }
        return fragment
    }

    /** The HLS demo, to READY. */
    private fun playing(): PlayerUiFragment {
        val fragment = hosted(PlayerMetaServer.HLS_VIDEO)
        SdkTestEnv.waitFor { fragment.localPlayer?.getState() == 3 }
        return fragment
    }

    @Test
    fun loadsAndPlays() {
        val fragment = playing()
        val player = fragment.localPlayer!!
        assertTrue(fragment.playerControlView!!.vdoPlayer === player)
        val start = player.getCurrentPosition()
        SdkTestEnv.waitFor { player.getCurrentPosition() > start + 1000 }
        assertTrue(player.isPlaying())
    }

    @Test
    fun fullscreenTogglesOrientation() {
        val fragment = playing()
        val activity = fragment.requireActivity()
        val controlView = fragment.playerControlView!!
        controlView.enterFullscreenButton.performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.requestedOrientation)
        assertTrue(activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN != 0)
        controlView.exitFullscreenButton.performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.requestedOrientation)
        assertTrue(!fragment.fullscreen)
    }

    @Test
    fun leavingTheAppWhilePlayingEntersPictureInPictureAndItsEndPutsThePlayerBack() {
        val fragment = playing()
        val activity = fragment.requireActivity()
        InstrumentationRegistry.getInstrumentation().callActivityOnUserLeaving(activity)
        assertTrue(activity.isInPictureInPictureMode)
        // The system then tells the activity, which hands the change on to its fragments.
        activity.onPictureInPictureModeChanged(true, activity.resources.configuration)
        assertTrue(fragment.enteringPip)
        assertTrue(fragment.playerContainer!!.parent === fragment.fullscreenContainer)
        activity.onPictureInPictureModeChanged(false, activity.resources.configuration)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertTrue(!fragment.enteringPip)
        assertTrue(fragment.playerContainer!!.parent === fragment.videoContainer)
    }

    @Test
    fun doubleTapOnTheRightSeeksForward() {
        val fragment = playing()
        val player = fragment.localPlayer!!
        player.setPlayWhenReady(false)
        fragment.playerFragment!!.requireView().layoutParams = RelativeLayout.LayoutParams(-1, 600)
        SdkTestEnv.waitFor { fragment.playerControlView!!.height > 0 }
        val controlView = fragment.playerControlView!!
        val before = player.getCurrentPosition()
        val x = controlView.width * 0.9f
        val y = controlView.height * 0.5f
        val t = SystemClock.uptimeMillis()
        for (at in longArrayOf(t, t + 150)) {
            controlView.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, x, y, 0))
            controlView.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, x, y, 0))
        }
        SdkTestEnv.waitFor { player.getCurrentPosition() >= before + 9000 }
        assertEquals(View.VISIBLE, fragment.right!!.visibility)
    }

    @Test
    fun feedbackFromTheSettingsMenuReachesTheReportEndpoint() {
        val server = ReportServer().start()
        System.setProperty("aegis.report.url", server.url())
        try {
            val fragment = playing()
            // What the settings sheet hands on when its "feedback" row is tapped.
            fragment.sessionListener.onSelected("feedback", 0, 4)
            val dialog = fragment.dialog as AlertDialog
            // The text box follows the reason picker (which holds an EditText of its own).
            fun editTexts(view: View): List<EditText> = if (view is EditText) listOf(view)
                else (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { editTexts(group.getChildAt(it)) } } ?: emptyList()
            editTexts(dialog.window!!.decorView).last().setText("sound drops after a minute")
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            SdkTestEnv.waitFor { server.reports.isNotEmpty() }
            val sent = JSONObject(server.reports.single())
            assertEquals(PlayerMetaServer.playbackInfo(PlayerMetaServer.HLS_VIDEO), sent.getString("videoID"))
            assertEquals("example-otp", sent.getJSONObject("trackingInfo").getString("otp"))
            assertEquals("sound drops after a minute", sent.getJSONObject("report").getString("description"))
        } finally {
            server.stop()
            System.clearProperty("aegis.report.url")
        }
    }

    @Test
    fun saveOfflineButtonOpensTheTrackPickerAndDownloadEnqueues() {
        val fragment = playing()
        // No download of this video yet: the download query offers the save-offline button.
        SdkTestEnv.waitFor { fragment.currentPlayer != null && !fragment.isSavedOffline }
        fragment.playerControlView!!.findViewById<View>(com.ralronia.aegis.R.id.vdo_save_offline)!!.performClick()
        var picker: OptionSelectorDialog? = null
        SdkTestEnv.waitFor {
            picker = fragment.childFragmentManager.findFragmentByTag(OptionSelectorDialog::class.java.name) as OptionSelectorDialog?
            picker?.viewBinding?.videoGroup?.childCount == 2
        }
        (picker!!.viewBinding.videoGroup.getChildAt(1) as RadioButton).isChecked = true
        picker!!.viewBinding.downloadButton.performClick()
        // The chosen track (group 0, track 1) goes to the download service.
        var intent: Intent? = null
        SdkTestEnv.waitFor { intent = shadowOf(fragment.requireActivity().application).nextStartedService; intent?.hasExtra("download_request") == true }
        assertEquals(listOf(StreamKey(0, 0, 1)), intent!!.getParcelableExtra<DownloadRequest>("download_request")!!.streamKeys)
    }
}
