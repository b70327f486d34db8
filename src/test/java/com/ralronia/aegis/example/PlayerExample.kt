package com.ralronia.aegis.example

import android.app.Activity
import android.os.Looper
import android.view.SurfaceView
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.analytics.PlaybackStatsListener
import api.PlaybackListener
import app.analytics.EventLogger
import app.player2.DashMediaSource
import app.player2.HlsPlayer
import app.player2.LoadRequest
import app.player2.PlaybackTracker
import app.player2.PlayerController
import app.player2.PrepareState
import app.playerui.VdoInitParams
import model.ErrorDescription
import model.Track
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import storage.PlaybackDatabase
import stubs.AnalyticsServer
import stubs.LicenceServer
import stubs.PlayerMetaServer
import java.net.URL
import java.lang.ref.WeakReference
import app.captions.CueReceiver
import java.util.concurrent.TimeUnit

/**
 * Example: plays a DASH and an HLS video from the metadata stand-in in an activity, under
 * Robolectric, and prints the player's states. Run:
 *   mvn -B -ntp -o -pl app verify -Dtest=PlayerExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = android.app.Application::class)
class PlayerExample {
    /** Lets ms of player time pass (or less, once until() holds). */
    private fun pump(ms: Long, until: () -> Boolean = { false }) {
        var left = ms
        while (left > 0 && !until()) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS)
            Thread.sleep(5)
            left -= 20
        }
    }

    private fun play(activity: Activity, meta: PlayerMetaServer, videoId: String, dash: Boolean) {
        println("== $videoId")
        val player = ExoPlayer.Builder(activity).build()
        val surface = SurfaceView(activity)
        activity.setContentView(surface)
        val logger = EventLogger("example-$videoId")
        val controller: PlayerController =
            if (dash) DashMediaSource(activity, player, surface, logger) else HlsPlayer(activity, player, surface, logger)
        // The player view's caption painter receives the cues; here they are printed.
        controller.surfaceRef = WeakReference(CueReceiver { cues -> cues.cues.forEach { println("caption: ${it.text}") } })
        PlaybackTracker(activity, player, PlaybackDatabase.getInstance(activity), PlaybackStatsListener(false, null))
        controller.addPlaybackListener(object : PlaybackListener {
            override fun onLoaded(params: VdoInitParams?) = println("loaded")
            override fun onPlayerStateChanged(playbackState: Int, playWhenReady: Boolean) =
                println("state ${arrayOf("", "IDLE", "BUFFERING", "READY", "ENDED")[playbackState]} playWhenReady=$playWhenReady position=${controller.currentPosition}")
            override fun onTracksChanged(availableTracks: Array<Track>, selectedTracks: Array<Track>) =
                println("tracks " + availableTracks.joinToString())
            override fun onPlaybackSpeedChanged(speed: Float) = println("speed $speed")
            override fun onLoadError(params: VdoInitParams?, error: ErrorDescription?) = println("load error $error")
            override fun onError(params: VdoInitParams?, error: ErrorDescription?) = println("error $error")
            override fun onMediaEnded() = println("ended")
        })
        val params = VdoInitParams.online("example-otp", PlayerMetaServer.playbackInfo(videoId))
        params.videoId = videoId
        val state = PrepareState()
        state.mediaId = videoId
        val metadata = URL(meta.baseUrl() + "/api/meta/" + videoId).readText()
        val request = LoadRequest(params, metadata, 0, null, null, videoId, null, null, state, 1.0f, false, false, "example-view", null, false)
        controller.stopped = false
        controller.initData = request
        controller.configure(request)
        pump(60000) { controller.playbackState == 3 }
        pump(2000)
        println("pause"); controller.pause(); pump(500)
        println("seek to 6000"); controller.seekTo(6000); pump(300)
        println("speed 1.5"); controller.setPlaybackSpeed(1.5f)
        println("play"); controller.play(); pump(4000)
        println("position ${controller.currentPosition} of ${controller.duration}")
        controller.stop()
        controller.release()
        player.release()
    }

    /** The SDK's way: a VdoPlayerView in the activity, initialized; its listener loads the video. */
    private fun playInView(activity: Activity, videoId: String) {
        println("== VdoPlayerView $videoId")
        // What the Play services library's manifest adds in an app build (the view's cast check reads it).
        shadowOf(activity.packageManager).getInternalMutablePackageInfo(activity.packageName).applicationInfo!!.metaData =
            android.os.Bundle().apply { putInt("com.google.android.gms.version", com.google.android.gms.common.GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE) }
        val view = playerui.VdoPlayerView(activity)
        activity.setContentView(view)
        var delegate: app.player2.PlayerDelegate? = null
        view.initialize { player, _ ->
            delegate = player
            player!!.addListener(object : PlaybackListener {
                override fun onPlayerStateChanged(playbackState: Int, playWhenReady: Boolean) =
                    println("state ${arrayOf("", "IDLE", "BUFFERING", "READY", "ENDED")[playbackState]} playWhenReady=$playWhenReady position=${player.getCurrentPosition()}")
                override fun onPlaybackSpeedChanged(speed: Float) = println("speed $speed")
                override fun onLoadError(params: VdoInitParams?, error: ErrorDescription?) = println("load error $error")
                override fun onError(params: VdoInitParams?, error: ErrorDescription?) = println("error $error")
            })
            player.load(VdoInitParams.online("example-otp", PlayerMetaServer.playbackInfo(videoId)))
        }
        // Robolectric draws no surface: its fake holder reports the surface as created.
        val holder = shadowOf(view.surfaceContainer.surfaceView).fakeSurfaceHolder
        holder.callbacks.forEach { it.surfaceCreated(holder) }
        pump(60000) { delegate?.playbackState == 3 }
        val player = view.getPlayer()
        player.start(); pump(2000)
        println("pause"); player.pause(); pump(500)
        println("seek to 6000"); player.seekTo(6000); pump(300)
        println("speed 1.5"); player.setPlaybackSpeed(1.5f)
        println("play"); player.start(); pump(3000)
        println("position ${player.getCurrentPosition()} of ${player.getDurationMs()}")
        view.release()
        player.engine.release()
    }

    /** Second step: the SDK's player fragment (control bar, fullscreen) in an activity, with its layout vdo_sample_player. */
    private fun playInFragment(videoId: String) {
        println("== PlayerUiFragment $videoId")
        val activity = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        activity.setTheme(com.ralronia.aegis.R.style.Theme_Selneza)
        // The fragment's download-status listener needs the SDK's WorkManager (as an app build initializes it).
        androidx.work.WorkManager.initialize(activity.applicationContext, androidx.work.Configuration.Builder().setExecutor { it.run() }.build())
        shadowOf(activity.packageManager).getInternalMutablePackageInfo(activity.packageName).applicationInfo!!.metaData =
            android.os.Bundle().apply { putInt("com.google.android.gms.version", com.google.android.gms.common.GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE) }
        val fragment = player.ui.PlayerUiFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The app's listener loads the video once the fragment's player can take it.
        fragment.initialize { player, _ -> player!!.load(VdoInitParams.online("example-otp", PlayerMetaServer.playbackInfo(videoId))) }
        val holder = shadowOf(fragment.playerFragment!!.playerView.surfaceContainer.surfaceView).fakeSurfaceHolder
        holder.callbacks.forEach { it.surfaceCreated(holder) }
        pump(60000) { fragment.localPlayer?.getState() == 3 }
        val player = fragment.localPlayer!!
        val controls = fragment.playerControlView!!
        pump(2000)
        println("pause (control bar)"); controls.playPauseButton.performClick(); pump(300)
        println("forward (control bar)"); controls.fastForwardButton.performClick(); pump(500)
        println("position ${player.getCurrentPosition()} of ${player.getDurationMs()}")
        println("fullscreen"); controls.enterFullscreenButton.performClick()
        println("requested orientation ${activity.requestedOrientation} (6 = sensor landscape)")
        controls.exitFullscreenButton.performClick()
        activity.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
    }

    @Test
    fun run() {
        val licence = LicenceServer.start(0)
        val meta = PlayerMetaServer.start(0, licence.baseUrl())
        val analytics = AnalyticsServer.start(0)
        System.setProperty("aegis.meta.base", meta.baseUrl())
        System.setProperty("aegis.analytics.base", analytics.baseUrl())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        play(activity, meta, PlayerMetaServer.DASH_VIDEO, true)
        play(activity, meta, PlayerMetaServer.HLS_VIDEO, false)
        // Through the view the tech check runs too: under Robolectric (no Widevine) the DASH demo,
        // which names a licence server, ends in error 1220, so the view plays the HLS one.
        playInView(activity, PlayerMetaServer.HLS_VIDEO)
        playInFragment(PlayerMetaServer.HLS_VIDEO)
        println("analytics events received: ${analytics.received.size}")
        meta.stop(); licence.stop(); analytics.stop()
    }
}
