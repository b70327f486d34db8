package playerui

import android.app.Activity
import android.os.Looper
import api.PlaybackListener
import app.player2.PlayerDelegate
import app.playerui.VdoInitParams
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import stubs.AnalyticsServer
import stubs.LicenceServer
import stubs.PlayerMetaServer
import java.util.concurrent.TimeUnit

/** The SDK view in DEFAULT mode: initialize -> in-process player -> onPlayerReady -> load through the delegate. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = android.app.Application::class)
class VdoPlayerViewTest {
    private lateinit var meta: PlayerMetaServer
    private lateinit var licence: LicenceServer
    private lateinit var analytics: AnalyticsServer

    @Before
    fun startStandIns() {
        licence = LicenceServer.start(0)
        meta = PlayerMetaServer.start(0, licence.baseUrl())
        analytics = AnalyticsServer.start(0)
        System.setProperty("aegis.meta.base", meta.baseUrl())
        System.setProperty("aegis.analytics.base", analytics.baseUrl())
    }

    @After
    fun stopStandIns() {
        meta.stop(); licence.stop(); analytics.stop()
    }

    private fun runUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS)
            Thread.sleep(2)
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
        }
    }

    @Test
    fun initializeLoadsAndPlaysThroughTheView() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = VdoPlayerView(activity)
        activity.setContentView(view)
        val states = ArrayList<Int>()
        var ready: PlayerDelegate? = null
        view.initialize { player, _ ->
            ready = player
            player!!.addListener(object : PlaybackListener {
                override fun onPlayerStateChanged(playbackState: Int, playWhenReady: Boolean) { states.add(playbackState) }
            })
            player.load(VdoInitParams.online("otp", PlayerMetaServer.playbackInfo(PlayerMetaServer.HLS_VIDEO)))
        }
        // Robolectric draws no surface: its fake holder reports the surface as created.
        val holder = shadowOf(view.surfaceContainer.surfaceView).fakeSurfaceHolder
        holder.callbacks.forEach { it.surfaceCreated(holder) }
        runUntil("onPlayerReady") { ready != null }
        val player = view.getPlayer()
        runUntil("READY") { states.contains(3) }
        player.start()
        player.pause()
        runUntil("paused") { !player.engine.playWhenReady }
        player.seekTo(6000)
        runUntil("seek") { player.currentPosition >= 6000L }
        player.setPlaybackSpeed(1.5f)
        runUntil("speed") { player.playbackSpeed == 1.5f }
        val last = view.getLastPlaybackState()!!
        assertTrue(last.position >= 6000L)
        assertEquals(1.5f, last.playbackSpeed)
        assertFalse(view.isPlaying())
        view.release()
        assertTrue(view.released)
    }
}
