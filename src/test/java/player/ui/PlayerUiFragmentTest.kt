package player.ui

import android.media.MediaCodecInfo.CodecCapabilities
import android.media.MediaFormat
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import app.playerui.VdoInitParams
import app.ui.OptionsSheet
import com.ralronia.aegis.R
import java.time.Duration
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
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaCodecList
import sdk.PlayerStandIns
import sdk.SdkTestEnv
import sdk.WidevineCdmShadow
import stubs.PlayerMetaServer

/** The SDK's player fragment in an activity, as an app hosts it, playing the metadata stand-in's videos. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = android.app.Application::class, shadows = [WidevineCdmShadow::class])
class PlayerUiFragmentTest {
    private lateinit var standIns: PlayerStandIns

    @Before
    fun startStandIns() {
        standIns = PlayerStandIns()
        SdkTestEnv.reset(ApplicationProvider.getApplicationContext())
    }

    @After
    fun stopStandIns() {
        standIns.stop()
        // media3 keeps the decoders it found; a decoder listed by one test is not left to the next.
        MediaCodecUtil.clearDecoderInfoCache()
    }

    @Test
    fun loadsAndPlays() {
        val fragment = playingFragment()
        val player = fragment.localPlayer!!
        assertTrue(fragment.playerControlView!!.vdoPlayer === player)
        val start = player.getCurrentPosition()
        SdkTestEnv.waitFor { player.getCurrentPosition() > start + 1000 }
        assertTrue(player.isPlaying())
    }

    @Test
    fun closingThePlayerReleasesItsPlayer() {
        val fragment = playingFragment()
        val player = fragment.playerFragment!!.playerView.player as ExoPlayer
        fragment.parentFragmentManager.beginTransaction().remove(fragment).commitNow()
        assertTrue(player.isReleased)
    }

    @Test
    fun leavingTheAppWhilePlayingEntersPictureInPictureAndItsEndPutsThePlayerBack() {
        val fragment = playingFragment()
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
        val fragment = playingFragment()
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
    fun encryptedHlsPlays() {
        val fragment = playingFragment(PlayerMetaServer.CAST_VIDEO)
        val player = fragment.localPlayer!!
        val start = player.getCurrentPosition()
        SdkTestEnv.waitFor("playing") { player.getCurrentPosition() > start + 1000 }
    }

    @Test
    fun chaptersSheetListsTheChaptersAndATapSeeksToOne() {
        val fragment = playingFragment()
        SdkTestEnv.waitFor("the chapters button") { fragment.playerControlView!!.chaptersButton.visibility == View.VISIBLE }
        val player = fragment.localPlayer!!
        player.setPlayWhenReady(false)
        fragment.playerControlView!!.chaptersButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = fragment.childFragmentManager.fragments.single { it is OptionsSheet }
        val list = sheet.requireView().findViewById<RecyclerView>(R.id.list)!!
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 1920)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        assertEquals(listOf("Opening • 00:00 ", "Second half • 00:05 "), rows.map { it.findViewById<TextView>(R.id.textTitle)!!.text.toString() })
        rows[1].performClick()
        SdkTestEnv.waitFor("the seek to the chapter") { player.getCurrentPosition() == 5000L }
    }

    @Test
    fun protectedDashShowsTheLicenceError() {
        // The device's H.264 decoder (Robolectric lists none), so that the protected track is played.
        MediaCodecUtil.clearDecoderInfoCache()
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.decoder").setCapabilities(
            MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(MediaFormat.createVideoFormat("video/avc", 640, 360))
                .setColorFormats(intArrayOf(CodecCapabilities.COLOR_FormatYUV420Flexible)).build()).build())
        val controls = hostedFragment(PlayerMetaServer.PROTECTED_VIDEO).playerControlView!!
        SdkTestEnv.waitFor("an error") { controls.errorLayout.visibility == View.VISIBLE }
        // The key request failed in LicenseFetcher (5151): the bundled certificate is a placeholder,
        // so the pinned request never leaves.
        assertTrue(controls.errorText.text.toString(), controls.errorText.text.contains("5151"))
    }
}

/** The fragment hosted in an activity as an app hosts it, [video] loaded through the app's listener. */
fun hostedFragment(video: String): PlayerUiFragment {
    val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    activity.setTheme(com.ralronia.aegis.R.style.Theme_Selneza)
    val fragment = PlayerUiFragment()
    activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    fragment.initialize { player, _ -> player!!.load(VdoInitParams.online("example-otp", PlayerMetaServer.playbackInfo(video))) }
    // Robolectric draws no surface: its fake holder reports the surface as created.
    val holder = shadowOf(fragment.playerFragment!!.playerView.surfaceContainer.surfaceView).fakeSurfaceHolder
    holder.callbacks.forEach { it.surfaceCreated(holder) }
    return fragment
}

/** The fragment playing [video] (the HLS demo unless given), once READY. */
fun playingFragment(video: String = PlayerMetaServer.HLS_VIDEO): PlayerUiFragment =
    hostedFragment(video).also { fragment -> SdkTestEnv.waitFor("READY") { fragment.localPlayer?.getState() == 3 } }

/** The topmost view that shows [label] (in its content description, text or hint) on the fragment's screen, once one does. */
fun PlayerUiFragment.shown(label: String): View {
    fun View.find(): View? = when {
        visibility != View.VISIBLE -> null
        label in "$contentDescription" || this is TextView && (label in "$text" || label in "$hint") -> this
        else -> (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).find() } }
    }
    var view: View? = null
    val screens = { ShadowDialog.getShownDialogs().filter { it.isShowing }.reversed().map { it.window!!.decorView } + requireActivity().window.decorView }
    SdkTestEnv.waitFor(label) { view = screens().firstNotNullOfOrNull { it.find() }; view != null }
    return view!!
}

/** Taps [label] as a user does: the view that shows it, or the row that holds it. */
fun PlayerUiFragment.tap(label: String) {
    generateSequence(shown(label)) { it.parent as? View }.first { it.isClickable }.performClick()
}
