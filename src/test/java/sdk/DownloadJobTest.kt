package sdk

import android.content.Intent
import androidx.media3.exoplayer.offline.Download
import androidx.test.core.app.ApplicationProvider
import app.download.DownloadSpecHolder
import app.download3.OfflineInfo
import app.download3.VdoDownloadManager
import com.ralronia.aegis.offline.exoplayer.VdoDownloadService
import listener.ListenerEntry
import model.MediaInfo
import model.Track
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import sdk.SdkTestEnv.waitFor
import query.DownloadQuery
import spec.DownloadSpec
import stubs.MediaServer
import support.SelectionHolder
import java.io.File
import android.app.Application
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DownloadJobTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var server: MediaServer

    @Before
    fun setUp() {
        SdkTestEnv.reset(app)
        server = clearVideoHost(app)
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun clearVideoDownloadsIsListedAndRemoved() {
        val holder = clearVideoDownload(app, server)
        val manager = VdoDownloadManager.getInstance(app)
        // A player-side listener, registered as the player UI does it.
        val firstStatuses = ArrayList<String?>()
        var completedUpdates = 0
        val listener = object : ListenerEntry(ListenerEntry.Target { completedUpdates++ }) {
            override fun onFirstStatus(mediaId: String?) { firstStatuses.add(mediaId) }
        }.apply { mediaId = "v1" }
        manager.listeners.add(listener)
        manager.scheduler.listeners.add(manager.statusDispatcher)
        manager.scheduler.running = true
        manager.scheduler.start()
        manager.startDownload(holder, false)

        // The tracker prepares the manifest and hands an ADD_DOWNLOAD intent to the download service.
        var intent: Intent? = null
        waitFor { intent = shadowOf(app).nextStartedService; intent != null }
        Robolectric.buildService(VdoDownloadService::class.java, intent).create().startCommand(0, 1)
        waitFor { manager.cache.downloadIndex.getDownload("v1")?.state == Download.STATE_COMPLETED }
        assertTrue(server.requests.contains("/v1/seg2.m4s"))
        waitFor { completedUpdates > 0 }
        assertEquals(listOf<String?>("v1"), firstStatuses)
        manager.scheduler.running = false

        var listed: List<OfflineInfo> = emptyList()
        manager.queryDownloads(DownloadQuery(), { listed = it })
        waitFor { listed.isNotEmpty() }
        assertEquals("v1", listed[0].metadata.mediaId)
        assertEquals(5, listed[0].state)
        assertEquals("Clear video", listed[0].metadata.title)

        manager.deleteDownloads(arrayOf("v1"))
        waitFor { manager.cache.downloadIndex.getDownload("v1") == null }
    }

    @Test
    fun clearVideoStartsWhenTheKeyRequestIsForced() {
        // The track picker's "download all" passes true; the clear video has no DRM init data, so no licence is fetched.
        VdoDownloadManager.getInstance(app).startDownload(clearVideoDownload(app, server), true)
        var intent: Intent? = null
        waitFor { intent = shadowOf(app).nextStartedService; intent != null }
        assertEquals("androidx.media3.exoplayer.downloadService.action.ADD_DOWNLOAD", intent!!.action)
    }

    companion object {
        /** The media host, serving the clear video v1 (its manifest and three segments) from the app's cache. */
        fun clearVideoHost(app: Application): MediaServer {
            val root = File(app.cacheDir, "media").apply { mkdirs() }
            File(root, "v1").mkdirs()
            File(root, "v1/manifest.mpd").writeText(MPD)
            for (name in listOf("init.mp4", "seg1.m4s", "seg2.m4s")) File(root, "v1/$name").writeBytes(ByteArray(4096))
            return MediaServer(root).start()
        }

        /** The download of v1's one video track from [server], as the track picker hands it on. */
        fun clearVideoDownload(app: Application, server: MediaServer): DownloadSpecHolder {
            val spec = DownloadSpec().apply {
                mediaId = "v1"
                manifestUrl = server.url("/v1/manifest.mpd")
                tokenJson = "{}"
                mediaInfo = MediaInfo().apply { mediaId = "v1"; title = "Clear video" }
                tracks = arrayOf(Track(0, 2, null, 300000, "avc1.42c01e", 180, 320, "320p", null))
            }
            return DownloadSpecHolder().apply { selection = SelectionHolder(spec, intArrayOf(0)); basePath = app.filesDir.path }
        }

        val MPD = """<?xml version="1.0" encoding="UTF-8"?>
<MPD xmlns="urn:mpeg:dash:schema:mpd:2011" type="static" mediaPresentationDuration="PT4S" minBufferTime="PT2S"
     profiles="urn:mpeg:dash:profile:isoff-on-demand:2011">
  <Period id="0" duration="PT4S">
    <AdaptationSet id="0" contentType="video" mimeType="video/mp4">
      <Representation id="v" codecs="avc1.42c01e" bandwidth="300000" width="320" height="180">
        <SegmentList timescale="1000" duration="2000">
          <Initialization sourceURL="init.mp4"/>
          <SegmentURL media="seg1.m4s"/>
          <SegmentURL media="seg2.m4s"/>
        </SegmentList>
      </Representation>
    </AdaptationSet>
  </Period>
</MPD>"""
    }
}
