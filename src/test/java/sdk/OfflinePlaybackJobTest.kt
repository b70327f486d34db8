package sdk

import android.app.Application
import android.content.Intent
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.offline.Download
import androidx.test.core.app.ApplicationProvider
import api.PlaybackListener
import app.download3.VdoDownloadManager
import app.player2.PlayerDelegate
import app.player2.SurfaceContainerLayout
import app.playerui.VdoInitParams
import com.ralronia.aegis.offline.exoplayer.VdoDownloadService
import model.ErrorDescription
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sdk.SdkTestEnv.waitFor
import stubs.AnalyticsServer
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OfflinePlaybackJobTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun downloadedVideoPlaysWithTheMediaHostGone() {
        SdkTestEnv.reset(app)
        val server = DownloadJobTest.clearVideoHost(app)
        val analytics = AnalyticsServer.start(0)
        System.setProperty("aegis.analytics.base", analytics.baseUrl())
        val manager = VdoDownloadManager.getInstance(app)
        manager.startDownload(DownloadJobTest.clearVideoDownload(app, server), false)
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
