package app.download

import android.content.Context
import android.os.AsyncTask
import androidx.media3.common.Format
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.drm.DrmSession
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.media3.exoplayer.drm.OfflineLicenseHelper
import androidx.media3.exoplayer.offline.DownloadHelper
import request.ResultHolder
import support.ListBuilder

/**
 * Fetches the offline licence of a protected download, then starts the download with its key set
 * id; a refusal ends the download with error 1052 (licence server answered with an HTTP error) or
 * 1050 (any other licence failure).
 */
@Suppress("DEPRECATION")
class DrmTask(
    val context: Context,
    val keyTask: ResultHolder,
    val tracker: DownloadTracker,
    val helper: DownloadHelper
) : AsyncTask<Void, Void, Exception?>() {
    private var keySetId: ByteArray? = null

    override fun doInBackground(vararg params: Void?): Exception? {
        val licenseHelper = OfflineLicenseHelper.newWidevineInstance(
            keyTask.licenseUrl, DefaultHttpDataSource.Factory(), DrmSessionEventListener.EventDispatcher()
        )
        return try {
            keySetId = licenseHelper.downloadLicense(protectedFormat()!!)
            null
        } catch (e: Exception) {
            e
        } finally {
            licenseHelper.release()
        }
    }

    override fun onPostExecute(result: Exception?) {
        if (result == null) {
            tracker.drmInfo = ListBuilder(null, null, keySetId)
            tracker.startDownload(helper)
            return
        }
        var cause: Throwable? = result
        while (cause != null && cause !is HttpDataSource.InvalidResponseCodeException) {
            cause = cause.cause
        }
        if (cause is HttpDataSource.InvalidResponseCodeException) {
            tracker.sendDownloadError(1052, cause.responseCode, "Licence request refused")
        } else {
            tracker.sendDownloadError(1050, -1, "Licence download failed: " + (result as? DrmSession.DrmSessionException ?: result).javaClass.simpleName)
        }
    }

    private fun protectedFormat(): Format? {
        for (period in 0 until helper.periodCount) {
            val info = helper.getMappedTrackInfo(period)
            for (renderer in 0 until info.rendererCount) {
                val groups = info.getTrackGroups(renderer)
                for (g in 0 until groups.length) {
                    for (t in 0 until groups[g].length) {
                        val format = groups[g].getFormat(t)
                        if (format.drmInitData != null) return format
                    }
                }
            }
        }
        return null
    }
}
