package app.download

import android.content.Context
import android.os.AsyncTask
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager
import androidx.media3.exoplayer.offline.DownloadHelper
import app.selneza.download.LicenseDownloadUtils
import license.LicenseException
import license.LicenseRequest
import request.ResultHolder
import results.ValueHolder
import support.ListBuilder

/**
 * Fetches the offline licence of a protected download through LicenseDownloadUtils
 * (downloadWithErrorMapping, with the token of the spec's DRM info JSON), then starts the download
 * with its key set id; a failure ends the download with the licence error's code and HTTP status.
 */
@Suppress("DEPRECATION")
class DrmTask(
    val context: Context,
    val keyTask: ResultHolder,
    val tracker: DownloadTracker,
    val helper: DownloadHelper
) : AsyncTask<Void, Void, LicenseException?>() {
    private var licence: ValueHolder? = null

    override fun doInBackground(vararg params: Void?): LicenseException? {
        val spec = tracker.request.selection.spec
        val request = LicenseRequest(spec.manifestUrl, "widevine", keyTask.licenseUrl, null, spec.tokenJson, DefaultDrmSessionManager.MODE_DOWNLOAD)
        return try {
            licence = LicenseDownloadUtils.downloadWithErrorMapping(context, request, LicenseDownloadUtils.createRequestFromParams(context, request))
            null
        } catch (e: LicenseException) {
            e
        }
    }

    override fun onPostExecute(result: LicenseException?) {
        if (result == null) {
            tracker.drmInfo = ListBuilder(licence!!.label, licence!!.detail, licence!!.bytes)
            tracker.startDownload(helper)
            return
        }
        tracker.sendDownloadError(result.code, result.debugCode, result.message)
    }
}
