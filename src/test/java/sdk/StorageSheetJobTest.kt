package sdk

import android.app.Application
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.exoplayer.offline.DefaultDownloadIndex
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadProgress
import androidx.media3.exoplayer.offline.DownloadRequest
import androidx.test.core.app.ApplicationProvider
import app.download3.VdoDownloadManager
import app.storage.ClearStorageSheet
import com.ralronia.aegis.R
import db.DatabaseHelper
import android.content.ContentValues
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import sdk.SdkTestEnv.waitFor
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StorageSheetJobTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() {
        SdkTestEnv.reset(app)
        // Three saved videos, last played 40, 10 and 1 days ago.
        val index = DefaultDownloadIndex(StandaloneDatabaseProvider(app))
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        for ((id, days) in listOf("v40" to 40, "v10" to 10, "v1" to 1)) {
            val request = DownloadRequest.Builder(id, Uri.parse("http://127.0.0.1:9/$id.mpd")).setData("{}".toByteArray()).build()
            val progress = DownloadProgress().apply { bytesDownloaded = 2L * 1024 * 1024; percentDownloaded = 100f }
            index.putDownload(Download(request, Download.STATE_COMPLETED, 0, 0, 2L * 1024 * 1024, 0, 0, progress))
            DatabaseHelper.getInstance(app).insert("auto_resume", ContentValues().apply {
                put("mediaId", id)
                put("position", "0")
                put("last_played_at", format.format(Date(System.currentTimeMillis() - days * 86_400_000L)))
            })
        }
    }

    @Test
    fun deletingTheMonthBucketRemovesOnlyVideosUnplayedForAMonth() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val sheet = ClearStorageSheet().apply { arguments = Bundle() }
        sheet.show(activity.supportFragmentManager, "storage")
        fun text(id: Int) = sheet.view?.findViewById<TextView>(id)?.text?.toString()
        waitFor { text(R.id.tv_files_count) == "3 videos" }
        assertEquals("1 video", text(R.id.tv_last_month_count))
        assertEquals("2 videos", text(R.id.tv_last_seven_days_count))

        sheet.requireView().findViewById<android.view.View>(R.id.ic_delete_last_one_month)!!.performClick()
        val index = VdoDownloadManager.getInstance(app).cache.downloadIndex
        waitFor { index.getDownload("v40") == null }
        assertNotNull(index.getDownload("v10"))
        assertNotNull(index.getDownload("v1"))
        assertEquals("2 videos", text(R.id.tv_files_count))
    }
}
