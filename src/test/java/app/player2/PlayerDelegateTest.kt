package app.player2

import android.content.Context
import androidx.media3.exoplayer.ExoPlayer
import androidx.test.core.app.ApplicationProvider
import api.PlaybackListener
import app.playerui.VdoInitParams
import model.ErrorDescription
import org.junit.After
import sdk.PlayerStandIns
import sdk.SdkTestEnv
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import stubs.PlayerMetaServer
import java.lang.ref.WeakReference

/** The prepare path: PlayerDelegate.load -> SpecPreparer -> TechCheckTask -> TaskJob -> controller. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = android.app.Application::class)
class PlayerDelegateTest {
    private lateinit var standIns: PlayerStandIns
    private val context: Context = ApplicationProvider.getApplicationContext()

    class Events : PlaybackListener {
        val states = ArrayList<Int>()
        var error: ErrorDescription? = null
        override fun onPlayerStateChanged(playbackState: Int, playWhenReady: Boolean) { states.add(playbackState) }
        override fun onLoadError(params: VdoInitParams?, error: ErrorDescription?) { this.error = error }
    }

    @Before
    fun startStandIns() {
        standIns = PlayerStandIns()
    }

    @After
    fun stopStandIns() {
        standIns.stop()
    }

    private fun runUntil(what: String, condition: () -> Boolean) = SdkTestEnv.waitFor(what, condition)

    private fun load(videoId: String): Pair<PlayerDelegate, Events> {
        val player = ExoPlayer.Builder(context).build()
        val delegate = PlayerDelegate(context, player, SurfaceContainerLayout(context, null, 0),
            WeakReference<Any>(null), WeakReference<Any>(null), WeakReference<Any>(null), null)
        val events = Events()
        delegate.addListener(events)
        delegate.load(VdoInitParams.online("otp", PlayerMetaServer.playbackInfo(videoId)))
        return delegate to events
    }

    @Test
    fun knownIdPlaysThroughTheDelegate() {
        // HLS: Robolectric reports no Widevine, so the tech check passes DASH over (its metadata names a licence server).
        val (delegate, events) = load(PlayerMetaServer.HLS_VIDEO)
        runUntil("READY") { events.states.contains(3) }
        assertEquals("HLS demo", delegate.mediaInfo.title)
        delegate.seekTo(6000)
        runUntil("seek") { delegate.getCurrentPosition() >= 6000L }
        delegate.setPlaybackSpeed(1.5f)
        runUntil("speed") { delegate.getPlaybackSpeed() == 1.5f }
        // The delegate's tracker reports the session to the analytics stand-in.
        runUntil("analytics") { standIns.analytics.received.any { it.contains("\"event\":\"play\"") } }
        delegate.stop()
    }

    @Test
    fun techChoiceFollowsTheOverrideList() {
        val spec = app.holder.TypedHolder("""{"tech":["h6","hlse","dash"]}""")
        assertEquals(3, SpecPreparer.selectTechCode(spec, arrayOf(), null))
        assertEquals(1, SpecPreparer.selectTechCode(spec, arrayOf("*", "-h6", "-hlse"), null))
        assertEquals(1, SpecPreparer.selectTechCode(spec, arrayOf("live", "dash"), null))
        assertEquals(0, SpecPreparer.selectTechCode(spec, arrayOf("-h6", "-hlse", "-dash", "*"), null))
    }

    @Test
    fun unknownIdEndsInTheMetadataError() {
        val (delegate, events) = load("no-such-video")
        runUntil("load error") { events.error != null }
        assertEquals(5135, events.error!!.errorCode)
        delegate.stop()
    }
}
