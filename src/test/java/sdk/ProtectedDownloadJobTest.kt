package sdk

import android.app.Application
import android.util.Base64
import androidx.media3.common.C
import androidx.media3.extractor.mp4.PsshAtomUtil
import androidx.test.core.app.ApplicationProvider
import app.download.DownloadSpecHolder
import app.download3.VdoDownloadManager
import bridge.EventEmitter
import model.MediaInfo
import model.Track
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sdk.SdkTestEnv.waitFor
import spec.DownloadSpec
import stubs.LicenceServer
import stubs.MediaServer
import support.SelectionHolder
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [WidevineCdmShadow::class])
class ProtectedDownloadJobTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var media: MediaServer
    private lateinit var licence: LicenceServer

    @Before
    fun setUp() {
        SdkTestEnv.reset(app)
        val root = File(app.cacheDir, "media").apply { mkdirs() }
        val pssh = Base64.encodeToString(PsshAtomUtil.buildPsshAtom(C.WIDEVINE_UUID, byteArrayOf(1, 2, 3)), Base64.NO_WRAP)
        File(root, "p1.mpd").writeText(DownloadJobTest.MPD.replace(
            "<Representation",
            "<ContentProtection xmlns:cenc=\"urn:mpeg:cenc:2013\" schemeIdUri=\"urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed\">" +
                "<cenc:pssh>$pssh</cenc:pssh></ContentProtection><Representation"
        ).replace("<Initialization sourceURL=\"init.mp4\"/>", "")) // no init segment: the licence's format is the manifest's
        media = MediaServer(root).start()
        licence = LicenceServer.start(0)
    }

    @After
    fun tearDown() {
        media.stop()
        licence.stop()
    }

    @Test
    fun protectedDownloadEndsInTheLicenceRefusalAndDownloadsNothing() {
        val spec = DownloadSpec().apply {
            mediaId = "p1"
            manifestUrl = media.url("/p1.mpd")
            licenseUrl = licence.baseUrl() + "/wv"
            tokenJson = "{}"
            mediaInfo = MediaInfo().apply { mediaId = "p1"; title = "Protected video" }
            tracks = arrayOf(Track(0, 2, null, 300000, "avc1.42c01e", 180, 320, "320p", null))
        }
        val errors = ArrayList<String>()
        val manager = VdoDownloadManager.getInstance(app)
        manager.cache.notifier.emitters["p1"] = EventEmitter { name, json -> errors.add("$name $json") }
        manager.startDownload(DownloadSpecHolder().apply { selection = SelectionHolder(spec, intArrayOf(0)); basePath = app.filesDir.path }, true)

        waitFor { errors.isNotEmpty() }
        val event = JSONObject(errors.single().removePrefix("downloadError "))
        // The licence download's mapping: a refusal by the licence server is error 1050, with its HTTP status.
        assertEquals(1050, event.getInt("reason"))
        assertEquals(403, JSONObject(event.getString("reasonDescription")).getInt("httpStatus"))
        assertTrue(licence.refused.get() > 0)
        assertEquals(6, event.getInt("status"))
        assertNull(shadowOf(app).nextStartedService)
        assertNull(manager.cache.downloadIndex.getDownload("p1"))
    }
}
