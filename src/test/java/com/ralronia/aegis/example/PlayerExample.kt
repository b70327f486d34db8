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
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.offline.Download
import androidx.media3.extractor.mp4.PsshAtomUtil
import androidx.media3.session.MediaController
import androidx.media3.session.SessionCommand
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.download.DownloadSpecHolder
import app.download3.OfflineInfo
import app.download3.VdoDownloadManager
import app.storage.ClearStorageSheet
import com.ralronia.aegis.R
import com.ralronia.aegis.offline.exoplayer.VdoDownloadService
import com.ralronia.aegis.player.internal.VdoPlaybackService
import com.ralronia.aegis.workers.CrashLogSyncer
import model.MediaInfo
import org.json.JSONArray
import org.json.JSONObject
import query.DownloadQuery
import sdk.DownloadJobTest
import sdk.SdkTestEnv
import sdk.SdkTestEnv.waitFor
import sdk.WidevineCdmShadow
import spec.DownloadSpec
import stubs.MediaServer
import stubs.StatsServer
import support.SelectionHolder
import java.io.File

/**
 * Example: plays a DASH and an HLS video from the metadata stand-in in an activity, under
 * Robolectric, and prints the player's states; then drives the SDK's services (downloads, offline playback,
 * playback service, crash syncer). The device's Widevine module is stood in by WidevineCdmShadow. Run:
 *   mvn -B -ntp -o -pl app verify -Dtest=PlayerExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = android.app.Application::class, shadows = [WidevineCdmShadow::class])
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

    /** Third step, the SDK's services: a clear video is downloaded, listed, played offline, shown in the storage sheet and
     *  removed; a protected one ends in the licence refusal; Stop to the playback service; the crash syncer posts a crash. */
    private fun services(activity: Activity, meta: PlayerMetaServer, licence: LicenceServer) {
        println("== services")
        val app = activity.application
        // The fragment step opened the SDK's download cache: it is closed, and the SDK starts afresh.
        offline.DownloadCacheProvider.get(app).cache.release()
        SdkTestEnv.reset(app)
        val stats = StatsServer().start()
        System.setProperty("aegis.stats.base", stats.url())
        // The app's own crash handler; the SDK's handler passes every crash on to it.
        val appHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> println("app's crash handler: $e") }
        val root = File(app.cacheDir, "media").apply { File(this, "v1").mkdirs() }
        File(root, "v1/manifest.mpd").writeText(DownloadJobTest.MPD)
        for (name in listOf("init.mp4", "seg1.m4s", "seg2.m4s")) File(root, "v1/$name").writeBytes(ByteArray(4096))
        val pssh = android.util.Base64.encodeToString(PsshAtomUtil.buildPsshAtom(C.WIDEVINE_UUID, byteArrayOf(1)), android.util.Base64.NO_WRAP)
        File(root, "p1.mpd").writeText(DownloadJobTest.MPD.replace("<Representation", "<ContentProtection xmlns:cenc=\"urn:mpeg:cenc:2013\" " +
            "schemeIdUri=\"urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed\"><cenc:pssh>$pssh</cenc:pssh></ContentProtection><Representation")
            .replace("<Initialization sourceURL=\"init.mp4\"/>", ""))
        val media = MediaServer(root).start()
        fun download(id: String, manifest: String, licenceUrl: String?) = DownloadSpecHolder().apply {
            selection = SelectionHolder(DownloadSpec().apply {
                mediaId = id; manifestUrl = media.url(manifest); licenseUrl = licenceUrl; tokenJson = "{}"
                mediaInfo = MediaInfo().apply { mediaId = id; title = "Example $id" }
                tracks = arrayOf(Track(0, 2, null, 300000, "avc1.42c01e", 180, 320, "320p", null))
            }, intArrayOf(0))
            basePath = app.filesDir.path
        }
        val manager = VdoDownloadManager.getInstance(app)
        fun list(): List<OfflineInfo> {
            var listed: List<OfflineInfo>? = null
            manager.queryDownloads(DownloadQuery()) { listed = it }; waitFor { listed != null }; return listed!!
        }
        manager.startDownload(download("v1", "/v1/manifest.mpd", null), false)
        // Robolectric starts no service itself: the download service is run with the intent the SDK sent.
        var intent: android.content.Intent? = null
        waitFor { intent = shadowOf(app).nextStartedService; intent?.component?.className == VdoDownloadService::class.java.name }
        Robolectric.buildService(VdoDownloadService::class.java, intent).create().startCommand(0, 1)
        waitFor { manager.cache.downloadIndex.getDownload("v1")?.state == Download.STATE_COMPLETED }
        list().forEach { println("downloaded: ${it.metadata.mediaId} '${it.metadata.title}' state ${it.state}, ${it.downloadedBytes} bytes") }
        var refusal: String? = null
        manager.cache.notifier.emitters["p1"] = bridge.EventEmitter { name, json -> refusal = "$name reason ${JSONObject(json).getInt("reason")}" }
        manager.startDownload(download("p1", "/p1.mpd", licence.baseUrl() + "/wv"), true)
        waitFor { refusal != null }
        println("protected download: $refusal, licence requests refused: ${licence.refused.get()}")
        media.stop()
        val view = playerui.VdoPlayerView(activity)
        activity.setContentView(view)
        var delegate: app.player2.PlayerDelegate? = null
        view.initialize { player, _ -> delegate = player; player!!.load(VdoInitParams().apply { mediaId = "v1"; videoId = "v1"; offline = true }) }
        val holder = shadowOf(view.surfaceContainer.surfaceView).fakeSurfaceHolder
        holder.callbacks.forEach { it.surfaceCreated(holder) }
        waitFor { delegate?.playbackState == 3 }
        delegate!!.start(); pump(2000)
        println("offline playback (media host stopped): position ${delegate!!.getCurrentPosition()} of ${delegate!!.engine.duration} ms")
        view.release()
        delegate!!.engine.release()
        val sheet = ClearStorageSheet().apply { arguments = Bundle() }
        sheet.show(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().supportFragmentManager, "storage")
        fun text(id: Int) = sheet.view?.findViewById<TextView>(id)?.text?.toString()
        waitFor { text(R.id.tv_files_count) == "1 video" }
        println("clear-storage sheet: all ${text(R.id.tv_files_count)}, unplayed 7 days ${text(R.id.tv_last_seven_days_count)}, 30 days ${text(R.id.tv_last_month_count)}")
        sheet.dismissNow()
        manager.deleteDownloads(arrayOf("v1"))
        waitFor { manager.cache.downloadIndex.getDownload("v1") == null }
        println("removed: ${list().size} downloads left")
        val service = Robolectric.buildService(VdoPlaybackService::class.java).create().get()
        val servicePlayer = service.sessionManager.pageState
        servicePlayer.setMediaItem(MediaItem.fromUri(meta.baseUrl() + "/media/" + PlayerMetaServer.DASH_VIDEO + "/manifest.mpd"))
        servicePlayer.prepare(); servicePlayer.play()
        waitFor { servicePlayer.playbackState == 3 }
        val connecting = MediaController.Builder(app, service.sessionHolder.token).buildAsync()
        waitFor { connecting.isDone }
        val result = connecting.get().sendCustomCommand(SessionCommand("VDO_COMMAND_STOP", Bundle.EMPTY), Bundle.EMPTY)
        waitFor { result.isDone }
        println("playback service: Stop command result ${result.get().resultCode} (0 = success), player state ${servicePlayer.playbackState} (1 = IDLE)")
        connecting.get().release()
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException("example crash"))
        WorkManager.getInstance(app).enqueue(OneTimeWorkRequest.from(CrashLogSyncer::class.java))
        waitFor { stats.crashLogs.any { "example crash" in it } }
        val posted = JSONArray(stats.crashLogs.first { "example crash" in it })
        fun rows() = db.DatabaseHelper.getInstance(app).openHelper.readableDatabase.rawQuery("select count(*) from crash_log", null)
            .use { it.moveToFirst(); it.getInt(0) }
        waitFor { rows() == 0 }
        println("crash syncer posted ${posted.length()} crash logs to the stats stand-in " +
            "(${(0 until posted.length()).count { !posted.getJSONObject(it).getBoolean("is_handled") }} unhandled), ${rows()} left in the database")
        Thread.setDefaultUncaughtExceptionHandler(appHandler)
        stats.stop()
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
        // Through the view the tech check runs too. Robolectric has no Widevine: without the device
        // module's stand-in (WidevineCdmShadow) the DASH demo, which names a licence server, ends in
        // error 1220 there; with it, it plays. The view plays the HLS one.
        playInView(activity, PlayerMetaServer.HLS_VIDEO)
        playInFragment(PlayerMetaServer.HLS_VIDEO)
        services(activity, meta, licence)
        println("analytics events received: ${analytics.received.size}")
        meta.stop(); licence.stop(); analytics.stop()
    }
}
