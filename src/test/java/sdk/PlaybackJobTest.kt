package sdk

import android.media.MediaCodecInfo.CodecCapabilities
import android.media.MediaFormat
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.ui.OptionsSheet
import com.ralronia.aegis.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodecList
import player.ui.hostedFragment
import player.ui.playingFragment
import sdk.SdkTestEnv.waitFor
import stubs.PlayerMetaServer

/** The player fragment in an activity, as an app hosts it, playing the metadata stand-in's videos. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = android.app.Application::class, shadows = [WidevineCdmShadow::class])
class PlaybackJobTest {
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
    fun encryptedHlsPlays() {
        val fragment = playingFragment(PlayerMetaServer.CAST_VIDEO)
        val player = fragment.localPlayer!!
        val start = player.getCurrentPosition()
        waitFor("playing") { player.getCurrentPosition() > start + 1000 }
    }

    @Test
    fun chaptersSheetListsTheChaptersAndATapSeeksToOne() {
        val fragment = playingFragment()
        waitFor("the chapters button") { fragment.playerControlView!!.chaptersButton.visibility == View.VISIBLE }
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
        waitFor("the seek to the chapter") { player.getCurrentPosition() == 5000L }
    }

    @Test
    fun protectedDashShowsTheLicenceError() {
        // The device's H.264 decoder (Robolectric lists none), so that the protected track is played.
        MediaCodecUtil.clearDecoderInfoCache()
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.decoder").setCapabilities(
            MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(MediaFormat.createVideoFormat("video/avc", 640, 360))
                .setColorFormats(intArrayOf(CodecCapabilities.COLOR_FormatYUV420Flexible)).build()).build())
        val controls = hostedFragment(PlayerMetaServer.PROTECTED_VIDEO).playerControlView!!
        waitFor("an error") { controls.errorLayout.visibility == View.VISIBLE }
        // The key request failed in LicenseFetcher (5151): the bundled certificate is a placeholder,
        // so the pinned request never leaves.
        assertTrue(controls.errorText.text.toString(), controls.errorText.text.contains("5151"))
    }
}
