package app.player2

import android.content.Context
import android.os.Looper
import androidx.media3.exoplayer.ExoPlayer
import androidx.test.core.app.ApplicationProvider
import api.PlaybackListener
import app.analytics.EventLogger
import app.playerui.TimelineSource
import app.playerui.VdoInitParams
import model.ErrorDescription
import model.Track
import org.junit.After
import sdk.PlayerStandIns
import sdk.SdkTestEnv
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import stubs.PlayerMetaServer
import java.net.URL
import storage.PlaybackDatabase
import androidx.media3.exoplayer.analytics.PlaybackStatsListener
import java.lang.ref.WeakReference
import app.captions.CueReceiver
import androidx.media3.common.text.CueGroup
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = android.app.Application::class)
class PlayerEngineTest {
    private lateinit var standIns: PlayerStandIns
    private val context: Context = ApplicationProvider.getApplicationContext()

    class Events : PlaybackListener {
        val states = ArrayList<Int>()
        val cues = ArrayList<CueGroup>()
        var loaded = false
        val speeds = ArrayList<Float>()
        val positions = ArrayList<Long>()
        override fun onPositionChanged(position: Long) { positions.add(position) }
        override fun onPlaybackSpeedChanged(speed: Float) { speeds.add(speed) }
        var error: ErrorDescription? = null
        var available: Array<Track> = emptyArray()
        override fun onLoaded(params: VdoInitParams?) { loaded = true }
        override fun onPlayerStateChanged(playbackState: Int, playWhenReady: Boolean) { states.add(playbackState) }
        override fun onLoadError(params: VdoInitParams?, error: ErrorDescription?) { this.error = error }
        override fun onError(params: VdoInitParams?, error: ErrorDescription?) { this.error = error }
        override fun onTracksChanged(availableTracks: Array<Track>, selectedTracks: Array<Track>) { available = availableTracks }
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

    private fun load(controller: PlayerController, videoId: String): Events {
        val events = Events()
        controller.addPlaybackListener(events)
        // The view side's cue painter, as the player view hands it over.
        controller.surfaceRef = WeakReference(CueReceiver { cues -> events.cues.add(cues) })
        val params = VdoInitParams.online("otp", PlayerMetaServer.playbackInfo(videoId))
        params.videoId = videoId
        val state = PrepareState()
        state.mediaId = videoId
        val metadata = URL(standIns.meta.baseUrl() + "/api/meta/" + videoId).readText()
        val request = LoadRequest(params, metadata, 0, null, null, videoId, null, null, state, 1.0f, false, false, "view-1", null, false)
        controller.stopped = false
        controller.initData = request
        controller.configure(request)
        return events
    }

    @Test
    fun hlsPlaysAndShowsItsCaptionTracks() {
        val player = ExoPlayer.Builder(context).build()
        val hls = HlsPlayer(context, player, null, EventLogger("s1"))
        val events = load(hls, PlayerMetaServer.HLS_VIDEO)
        runUntil("READY") { events.states.contains(3) }
        assertTrue(events.loaded)
        runUntil("position") { hls.currentPosition > 500 }
        val captions = hls.tracks.filter { it.type == 3 }.map { it.language }
        assertEquals(listOf("en", "de"), captions.sorted().reversed())
        player.release()
    }

    @Test
    fun dashLoadsPlaysAndPositionAdvances() {
        val player = ExoPlayer.Builder(context).build()
        val dash = DashMediaSource(context, player, null, EventLogger("s2"))
        val events = load(dash, PlayerMetaServer.DASH_VIDEO)
        runUntil("READY") { events.states.contains(3) }
        assertTrue(events.loaded)
        runUntil("position") { dash.currentPosition > 1000 }
        assertEquals(10000L, dash.duration)
        // The 500 ms poll reports the playback position (not the buffered one) and the timeline
        // window's duration is in ms.
        runUntil("polled position") { events.positions.isNotEmpty() }
        assertTrue(events.positions.first() < 10000L)
        assertEquals(10000L, (dash.status as TimelineSource).windowAt(0).duration)
        player.release()
    }

    @Test
    fun pauseSeekAndSpeedReachThePlayer() {
        val player = ExoPlayer.Builder(context).build()
        val dash = DashMediaSource(context, player, null, EventLogger("s3"))
        val events = load(dash, PlayerMetaServer.DASH_VIDEO)
        runUntil("READY") { events.states.contains(3) }
        dash.pause()
        runUntil("paused") { !dash.isPlaying }
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS)
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
        val pausedAt = dash.currentPosition
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        assertEquals(pausedAt, dash.currentPosition)
        dash.seekTo(6000)
        runUntil("seek") { dash.currentPosition == 6000L }
        dash.setPlaybackSpeed(1.5f)
        runUntil("speed") { events.speeds.contains(1.5f) }
        assertEquals(1.5f, dash.playbackSpeed)
        dash.play()
        runUntil("playing again") { dash.currentPosition > 6000L }
        player.release()
    }

    @Test
    fun playerErrorsReachTheListenerAsMappedCodes() {
        val player = ExoPlayer.Builder(context).build()
        val hls = HlsPlayer(context, player, null, EventLogger("s4"))
        // The session's tracker turns player errors into the exception broadcast the controller hears.
        PlaybackTracker(context, player, PlaybackDatabase.getInstance(context), PlaybackStatsListener(false, null))
        val events = load(hls, PlayerMetaServer.MISSING_STREAM_VIDEO)
        runUntil("load error") { events.error != null }
        assertEquals(5132, events.error!!.errorCode)
        player.release()
    }

    @Test
    fun trackerSendsPlaybackEventsToAnalytics() {
        val player = ExoPlayer.Builder(context).build()
        val dash = DashMediaSource(context, player, null, EventLogger("s5"))
        PlaybackTracker(context, player, PlaybackDatabase.getInstance(context), PlaybackStatsListener(false, null))
        val events = load(dash, PlayerMetaServer.DASH_VIDEO)
        runUntil("READY") { events.states.contains(3) }
        runUntil("play and status events") {
            standIns.analytics.received.any { it.contains("\"event\":\"play\"") } && standIns.analytics.received.any { it.contains("\"event\":\"status\"") }
        }
        dash.pause()
        runUntil("pause event") { standIns.analytics.received.any { it.contains("\"event\":\"pause\"") } }
        player.release()
    }

    @Test
    fun hlsResumesFromTheStoredPositionAndSeekStoresIt() {
        val store = PlaybackDatabase.getInstance(context)
        store.savePosition(PlayerMetaServer.HLS_VIDEO, "4000")
        val player = ExoPlayer.Builder(context).build()
        val hls = HlsPlayer(context, player, null, EventLogger("s6"))
        val events = load(hls, PlayerMetaServer.HLS_VIDEO)
        runUntil("READY") { events.states.contains(3) }
        assertTrue(hls.currentPosition >= 4000)
        hls.seekTo(3000)
        runUntil("position stored") { store.getResumeEntry(PlayerMetaServer.HLS_VIDEO)!!.first == "3000" }
        player.release()
    }
}
