package sdk

import android.app.Application
import android.content.Intent
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.offline.Download
import androidx.test.core.app.ApplicationProvider
import api.PlaybackListener
import app.download.DownloadSpecHolder
import app.download3.VdoDownloadManager
import app.player2.PlayerDelegate
import app.player2.SurfaceContainerLayout
import app.playerui.VdoInitParams
import com.ralronia.aegis.offline.exoplayer.VdoDownloadService
import model.ErrorDescription
import model.MediaInfo
import model.Track
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sdk.SdkTestEnv.waitFor
import spec.DownloadSpec
import stubs.AnalyticsServer
import stubs.MediaServer
import support.SelectionHolder
import java.io.File
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OfflinePlaybackJobTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun downloadedVideoPlaysWithTheMediaHostGone() {
        SdkTestEnv.reset(app)
        val root = File(app.cacheDir, "media").apply { mkdirs() }
        File(root, "v1").mkdirs()
        File(root, "v1/manifest.mpd").writeText(DownloadJobTest.MPD)
        for (name in listOf("init.mp4", "seg1.m4s", "seg2.m4s")) File(root, "v1/$name").writeBytes(ByteArray(4096))
        val server = MediaServer(root).start()
        val analytics = AnalyticsServer.start(0)
        System.setProperty("aegis.analytics.base", analytics.baseUrl())
        val spec = DownloadSpec().apply {
            mediaId = "v1"
            manifestUrl = server.url("/v1/manifest.mpd")
            tokenJson = "{}"
            mediaInfo = MediaInfo().apply { mediaId = "v1"; title = "Clear video" }
            tracks = arrayOf(Track(0, 2, null, 300000, "avc1.42c01e", 180, 320, "320p", null))
        }
        val manager = VdoDownloadManager.getInstance(app)
        manager.startDownload(DownloadSpecHolder().apply { selection = SelectionHolder(spec, intArrayOf(0)); basePath = app.filesDir.path }, false)
        var intent: Intent? = null
        waitFor { intent = shadowOf(app).nextStartedService; intent != null }
        Robolectric.buildService(VdoDownloadService::class.java, intent).create().startCommand(0, 1)
        waitFor { manager.cache.downloadIndex.getDownload("v1")?.state == Download.STATE_COMPLETED }
        server.stop()

        val states = ArrayList<Int>()
        var error: ErrorDescription? = null
        val player = ExoPlayer.Builder(app).build()
        val delegate = PlayerDelegate(app, player, SurfaceContainerLayout(app, null, 0),
            WeakReference<Any>(null), WeakReference<Any>(null), WeakReference<Any>(null), null)
        delegate.addListener(object : PlaybackListener {
            override fun onPlayerStateChanged(playbackState: Int, playWhenReady: Boolean) { states.add(playbackState) }
            override fun onLoadError(params: VdoInitParams?, e: ErrorDescription?) { error = e }
            override fun onError(params: VdoInitParams?, e: ErrorDescription?) { error = e }
        })
        delegate.load(VdoInitParams().apply { mediaId = "v1"; videoId = "v1"; offline = true })
        waitFor { states.contains(3) || error != null }
        assertNull(error?.errorMsg, error)
        // The 4 s manifest came out of the download cache: the media host is stopped.
        assertEquals(4000L, player.duration)
        delegate.stop()
        analytics.stop()
    }
}
