/*
 * Drives one offline download from a prepared Media3 DownloadHelper to an ADD_DOWNLOAD intent for
 * VdoDownloadService, and reports failures and status changes to listeners, players and event
 * emitters. Construction checks the data-sync foreground-service permission, then prepares the
 * helper with this tracker as callback. onPrepared looks for a format carrying DRM init data and
 * either calls startDownload at once or, with DRM enabled, hands a resolved key request to
 * DrmTask. startDownload builds the metadata JSON, applies track overrides, queues the request
 * through sendAddRequest, then fetches poster and caption files with DownloadTask. requestParams
 * and drmInfo are shared state read by startDownload, sendAddRequest and sendDownloadError.
 */
package app.download

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.util.Log
import android.util.Pair
import androidx.media3.common.Format
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadHelper
import androidx.media3.exoplayer.offline.DownloadRequest
import app.holder.TypedHolder
import app.i18n.LocalizedStrings
import bridge.BridgeLog
import bridge.EventEmitter
import com.google.common.base.Charsets
import com.ralronia.aegis.R
import com.ralronia.aegis.offline.exoplayer.VdoDownloadService
import db.DatabaseHelper
import errors.ErrorMessage
import listeners.DownloadEventListener
import app.download3.OfflineInfo
import model.CaptionInfo
import model.MediaInfo
import model.Track
import offline.DownloadCache
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import player.PlayerHolder
import request.Param
import request.RequestParams
import request.ResultHolder
import spec.DownloadSpec
import support.ListBuilder
import support.SelectionHolder
import support.SpecResolver
import util.StringUtil
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.CopyOnWriteArraySet

/**
 * request carries the selection (spec plus chosen track indices) that every step reads; registry
 * is used only during construction, where it is prepared with this tracker as its callback.
 */
class DownloadTracker(
    @JvmField val downloadManager: DownloadCache,
    registry: DownloadHelper,
    @JvmField val request: DownloadSpecHolder
) : DownloadHelper.Callback, CrossPlatformFramework
{
    // Assigned by onPrepared on the DRM path before the key request; startDownload builds fresh
    // params when this is still null, and sendDownloadError passes its current value to the
    // notifier.
    @JvmField
    var requestParams: RequestParams? = null

    // When non-null, it supplies securityLevel and annotationCode for the stored metadata and,
    // with DRM enabled, the key set id that sendAddRequest puts on the request.
    @JvmField
    var drmInfo: ListBuilder? = null

    // Passed to every poster and caption DownloadTask; its target is set to this tracker only
    // after the permission checks pass and the helper is prepared.
    @JvmField
    val asyncTasks: TypedHolder = TypedHolder(11, false)

    init
    {
        // The labelled run block lets a failed permission check return early, so the helper is
        // never prepared and no onPrepared callback arrives; an error event is sent instead.
        run setup@{
            val packageManager = downloadManager.context.packageManager
            val context = downloadManager.context
            // apps targeting API 34+ need the data sync foreground service permission to download
            if (context.applicationInfo.targetSdkVersion >= 34)
            {
                // checkPermission returns 0 for PERMISSION_GRANTED, so any other value on a device
                // at API 34 or later means the permission is not granted.
                if (Build.VERSION.SDK_INT >= 34
                    && packageManager.checkPermission("android.permission.FOREGROUND_SERVICE_DATA_SYNC", context.packageName) != 0
                )
                {
                    reportPermissionMissing(context, R.string.vdo_download_permission_required)
                    return@setup
                }
                try
                {
                    // Flag 4096 is PackageManager.GET_PERMISSIONS, which fills
                    // requestedPermissions; this check runs whenever targetSdk is 34 or more and
                    // catches a manifest that never declares the permission.
                    if (!Arrays.asList(*packageManager.getPackageInfo(context.packageName, 4096).requestedPermissions!!)
                            .contains("android.permission.FOREGROUND_SERVICE_DATA_SYNC")
                    )
                    {
                        reportPermissionMissing(context, R.string.vdo_download_permission_required)
                        return@setup
                    }
                } catch (e: PackageManager.NameNotFoundException)
                {
                    // A failed package lookup is not treated as an error; setup continues and the
                    // helper is still prepared.
                    e.message
                }
            }
            // Preparation is asynchronous; the outcome arrives through onPrepared or
            // onPrepareError.
            registry.prepare(this)
            asyncTasks.target = this
        }
    }

    override fun onPrepareError(helper: DownloadHelper, e: IOException)
    {
        // Live content gets its own message and any other IOException the generic one; both use
        // code 1001 with -1, which sendDownloadError drops because only positive HTTP statuses are
        // added.
        val message: String = if (e is DownloadHelper.LiveContentUnsupportedException)
        {
            "Downloading live content unsupported"
        } else
        {
            "Failed to start download"
        }
        sendDownloadError(1001, -1, message)
    }

    // Scans formats in period, renderer, group and track order for the first with non-null
    // drmInitData. No match means clear content, which starts at once. For protected content, the
    // first scheme data entry holding data starts the key path; if no entry holds data, nothing is
    // queued and only a log line is written.
    override fun onPrepared(dlRequest: DownloadHelper, tracksInfoAvailable: Boolean)
    {
        val type = request

        var periodIndex = 0
        var trackGroups: Format? = null
        search@ while (true)
        {
            val periodCount: Int = dlRequest.periodCount
            if (periodIndex >= periodCount)
            {
                trackGroups = null
                break
            }
            val trackGroupArray = dlRequest.getMappedTrackInfo(periodIndex)
            // The labelled break leaves all three nested loops at the first DRM format, so later
            // periods are never inspected.
            for (trackGroupIndex in 0 until trackGroupArray.rendererCount)
            {
                val trackGroup = trackGroupArray.getTrackGroups(trackGroupIndex)
                for (formatIndex in 0 until trackGroup.length)
                {
                    val format = trackGroup.get(formatIndex)
                    for (i in 0 until format.length)
                    {
                        val aFormat = format.getFormat(i)
                        if (aFormat.drmInitData != null)
                        {
                            trackGroups = aFormat
                            break@search
                        }
                    }
                }
            }
            periodIndex++
        }

        if (trackGroups == null)
        {
            try
            {
                // A JSONException while building metadata is only logged here; listeners receive
                // no download error.
                startDownload(dlRequest)
            } catch (e: JSONException)
            {
                Log.getStackTraceString(e)
            }
            return
        }
        // Protected content on API levels below 18 stops here with a log line and no error event.
        if (Build.VERSION.SDK_INT < 18)
        {
            Log.e("DownloadTracker", "Downloading DRM protected content is not supported on API versions below 18")
            return
        }
        val protectedProjection = trackGroups.drmInitData
        if (protectedProjection != null)
        {
            for (i in 0 until protectedProjection.schemeDataCount)
            {
                if (protectedProjection.get(i).hasData())
                {
                    try
                    {
                        // Built before resolving so startDownload reuses it; if building throws,
                        // the field keeps its earlier value.
                        requestParams = buildRequestParams(type)
                    } catch (e: JSONException)
                    {
                        Log.getStackTraceString(e)
                    }
                    val keyTask: ResultHolder
                    try
                    {
                        // Resolving can throw JSONException or NullPointerException; both become
                        // code 1005 with a message such as "Invalid spec: NullPointerException",
                        // unless a localized message exists for that code.
                        keyTask = SpecResolver(
                            9,
                            requestParams,
                            ((type.selection as SelectionHolder).spec as DownloadSpec).mediaId as String?,
                            false
                        ).resolve()
                    } catch (badSpec: JSONException)
                    {
                        showInvalidSpec(badSpec)
                        return
                    } catch (badSpec: NullPointerException)
                    {
                        showInvalidSpec(badSpec)
                        return
                    }
                    // With DRM enabled, DrmTask runs asynchronously with this tracker and the
                    // helper; otherwise protected content is queued directly, and saved_offline in
                    // its metadata becomes true.
                    if (downloadManager.drmEnabled)
                    {
                        DrmTask(downloadManager.context, keyTask, this, dlRequest).execute(*arrayOfNulls<Void>(0))
                    } else
                    {
                        try
                        {
                            startDownload(dlRequest)
                        } catch (e: JSONException)
                        {
                            Log.getStackTraceString(e)
                        }
                    }
                    return
                }
            }
        }
        Log.e("DownloadTracker", "Downloading content where DRM scheme data is not located in the manifest is not supported")
    }

    private fun showInvalidSpec(badSpec: Exception)
    {
        Log.getStackTraceString(badSpec)
        sendDownloadError(1005, -1, "Invalid spec: " + badSpec.javaClass.simpleName)
    }

    // Builds the metadata JSON stored as the DownloadRequest's data, sets track selections, queues
    // the request, then fetches side files. With zero periods, the request is queued without track
    // selection and no poster or caption file is fetched.
    @Suppress("UNCHECKED_CAST")
    @Throws(JSONException::class)
    fun startDownload(dlRequest: DownloadHelper)
    {
        val spec = request
        val selection = spec.selection as SelectionHolder
        val posterConf = selection.spec as DownloadSpec
        val posterPath = posterConf.posterUrl as String?

        var posterFilePath: String? = null
        // The poster path is <baseDir>/posters/ plus the URL's last path segment, so a URL ending
        // in cover.jpg maps to <baseDir>/posters/cover.jpg.
        if (posterPath != null)
        {
            val posterBaseDir: File? = StoragePaths.baseDir(downloadManager.context)
            var posterDirPath: String? = posterBaseDir.toString()
            posterDirPath += File.separator + "posters" + File.separator
            posterFilePath = posterDirPath + Uri.parse(posterPath).lastPathSegment
        }

        val captionFolderPath = exoplayerFolder()

        val captionUris: MutableList<Pair<String, CaptionInfo>> = ArrayList()
        // Each caption maps to <baseDir>/captions/ plus its URL's last segment; two captions whose
        // URLs end in the same segment share one local file.
        for (captionInfo in posterConf.captions as List<CaptionInfo>)
        {
            val captionBaseDir: File? = StoragePaths.baseDir(downloadManager.context)
            var captionLocalPath = captionBaseDir.toString()
            captionLocalPath += File.separator + "captions" + File.separator
            captionLocalPath += Uri.parse(captionInfo.url).lastPathSegment
            captionUris.add(
                Pair(
                    captionLocalPath,
                    captionInfo
                )
            )
        }

        val drmEnabled = downloadManager.drmEnabled
        val ajson: JSONObject = JSONObject()
        // The DRM branch of onPrepared has built requestParams already; clear content builds them here.
        val params = requestParams ?: buildRequestParams(request)
        val paramsJson = JSONObject()
        // Each parameter becomes one key of a flat JSON object stored as the dlspec string; a
        // repeated key keeps the last value because put overwrites.
        for (param in params.params as List<Param>)
        {
            paramsJson.put(param.key, param.value)
        }
        val avp: String = paramsJson.toString()
        val captions = JSONArray()
        for (captionUri in captionUris)
        {
            val caption: JSONObject = JSONObject()
            caption.put("caption_path", captionUri.first)
            val captionInfo = captionUri.second
            val c = JSONObject()
            c.put("url", captionInfo.url)
            c.put("lang", captionInfo.lang)
            c.put("label", captionInfo.label)
            c.put("isDefault", captionInfo.isDefault)
            c.put("captionName", captionInfo.captionName)
            caption.put("caption_info", c)
            captions.put(caption)
        }
        try
        {
            ajson.put("title", ((selection.spec as DownloadSpec).mediaInfo as MediaInfo).title)
            // org.json's put with a null value removes the key, so displayTitle,
            // displayDescription and scrub_path never appear, and posterPath is absent when the
            // spec has no poster URL.
            ajson.put("displayTitle", null)
            ajson.put("description", ((selection.spec as DownloadSpec).mediaInfo as MediaInfo).description)
            ajson.put("displayDescription", null)
            ajson.put("posterPath", posterFilePath)
            ajson.put("dlspec", avp)
            ajson.put("localStorageFolder", captionFolderPath)
            ajson.put("saved_offline", !drmEnabled)
            ajson.put("scrub_path", null)
            ajson.put("captions", captions)
            if (drmInfo != null)
            {
                val securityLevel = drmInfo!!.securityLevel as String?
                if (securityLevel != null)
                {
                    ajson.put("securityLevel", securityLevel)
                }
                val annotationCode = drmInfo!!.annotationCode as String?
                if (annotationCode != null)
                {
                    ajson.put("annotationCode", annotationCode)
                }
            }
        } catch (e: JSONException)
        {
            Log.getStackTraceString(e)
        }

        val noTrackGroups = dlRequest.periodCount == 0
        val downloadId = posterConf.mediaId as String?
        if (noTrackGroups)
        {
            sendAddRequest(dlRequest, downloadId, ajson)
        } else
        {
            // Only period 0 is used: its existing selections are cleared and replaced by overrides
            // built on the trackSelector's current parameters.
            val curTrackGroups = dlRequest.getTracks(0)
            dlRequest.clearTrackSelections(0)
            val paramsBuilder = downloadManager.trackSelector.buildUpon()
            // trackIndices index into the spec's tracks array; each track's id packs a group index
            // and a track index within that group.
            val selected = selection.trackIndices as IntArray
            run tracks@{
                for (index in selected)
                {
                    val ti = ((selection.spec as DownloadSpec).tracks as Array<Track>)[index]
                    val idTypeAndId = ti.id
                    // the group index sits above the low five bits that hold the track index
                    val group = idTypeAndId shr 5 and 0xFF
                    // For an id of 70, group is 70 shr 5 = 2 and track is 70 and 31 = 6, so format
                    // 6 of group 2 is chosen; the masks bound group to 0..255 and track to 0..31.
                    val track = idTypeAndId and 0x1F
                    if (group < 0 || track < 0)
                    {
                        Locale.US
                        return@tracks
                    }
                    // groups is indexed by the unpacked group, so an id whose group is past the
                    // end of the list throws IndexOutOfBoundsException.
                    val trackGroup = curTrackGroups.groups.get(group)
                    val trackType = ti.type
                    // Only tracks of type 1, 2 or 3 get an override; addOverride replaces any
                    // earlier override on the same track group, so the last selected track in a
                    // group wins.
                    if (trackType == 2 || trackType == 1 || trackType == 3)
                    {
                        val selectedTrackOverride = TrackSelectionOverride(
                            trackGroup.mediaTrackGroup,
                            track
                        )
                        paramsBuilder.addOverride(selectedTrackOverride)
                    }
                }

                // apply the overrides, then run the selection once more for each override on its own
                val selectionParams = paramsBuilder.build()
                try
                {
                    dlRequest.addTrackSelection(0, selectionParams)
                    val iterator = selectionParams.overrides.values.iterator()
                    while (iterator.hasNext())
                    {
                        val trackOverride = iterator.next()
                        val singleOverride = selectionParams.buildUpon()
                        singleOverride.addOverride(trackOverride)
                        dlRequest.addTrackSelection(0, singleOverride.build())
                    }
                } catch (e: ExoPlaybackException)
                {
                    // Wrapped unchecked, so a selection failure escapes startDownload instead of
                    // being reported as a download error.
                    throw IllegalStateException(e)
                }
            }

            // sendAddRequest releases the helper, so every track selection must be added before
            // this call; the side fetches below no longer use the helper.
            sendAddRequest(dlRequest, downloadId, ajson)
            // The poster fetch needs both the URL and a non-empty local path; each fetch is tagged
            // with the download's media id.
            if (posterPath != null && posterFilePath != null && posterFilePath.isNotEmpty())
            {
                val url = posterPath
                val localPath = posterFilePath
                DownloadTask(
                    asyncTasks,
                    url,
                    localPath,
                    downloadId
                ).execute(*arrayOfNulls<Void>(0))
            }
            for (captionUri in captionUris)
            {
                val url = captionUri.second.url
                val localPath = captionUri.first
                DownloadTask(
                    asyncTasks,
                    url,
                    localPath,
                    downloadId
                ).execute(*arrayOfNulls<Void>(0))
            }
        }
    }

    // Builds the reason text, tells matching players the download failed, hands the failure to the
    // notifier and emits downloadError to the emitter for the media id. The reason is JSON with
    // message and, for positive codes, httpStatus; a localized message for errorCode replaces it
    // entirely. For example, (1001, -1, "Failed to start download") yields {"message":"Failed to
    // start download"} unless 1001 has a localized entry.
    @Suppress("UNCHECKED_CAST")
    fun sendDownloadError(errorCode: Int, httpErrorCode: Int, message: String?)
    {
        var message = message
        try
        {
            val errorJson: JSONObject = JSONObject()
            if (!StringUtil.isEmpty(message))
            {
                errorJson.put("message", message)
            }
            if (httpErrorCode > 0)
            {
                errorJson.put("httpStatus", httpErrorCode)
            }
            // With neither a message nor a positive HTTP status, the description becomes null and
            // reasonDescription is later left out of the event.
            message = if (errorJson.length() > 0)
            {
                errorJson.toString()
            } else
            {
                null
            }
        } catch (e: JSONException)
        {
            Log.getStackTraceString(e)
            message = null
        }
        val errorMessages = LocalizedStrings.getInstance(downloadManager.context).errorMessages as HashMap<Int, ErrorMessage>
        if (errorMessages.containsKey(errorCode))
        {
            message = errorMessages[errorCode]!!.message
        }
        val ids = arrayOfNulls<String>(1)
        val spec = (request.selection as SelectionHolder).spec as DownloadSpec
        ids[0] = spec.mediaId as String?
        val mediaInfo = spec.mediaInfo as MediaInfo
        val lastModifiedTimestamp = System.currentTimeMillis()
        downloadManager.getStatuses(ids, true).isEmpty()
        // Every listener's host holders are scanned, and each player whose media id equals this
        // spec's media id is told the download failed.
        for (listener in downloadManager.listeners as CopyOnWriteArraySet<DownloadEventListener>)
        {
            ((request.selection as SelectionHolder).spec as DownloadSpec).mediaId
            for (playerHolder in listener.host.holders as CopyOnWriteArraySet<PlayerHolder>)
            {
                val mediaId = mediaInfo.mediaId
                val holderMediaId = playerHolder.mediaId
                if (holderMediaId != null && holderMediaId == mediaId)
                {
                    playerHolder.player.notifyDownloadFailed()
                }
            }
        }
        val notifier = downloadManager.notifier
        val context = downloadManager.context
        val params = this.requestParams
        val downloadRequest = request
        val folder = exoplayerFolder()
        // The notifier is the lock for both failure handling and emitter lookup; re-entering it in
        // the inner block is allowed because JVM monitors are reentrant.
        synchronized(notifier) {
            notifier.handleFailure(context, mediaInfo.mediaId, params, downloadRequest, folder)
            try
            {
                val errorEvent = JSONObject()
                errorEvent.put("status", 6)
                errorEvent.put("reason", errorCode)
                errorEvent.put("reasonDescription", message)
                errorEvent.put("lastModifiedTimestamp", lastModifiedTimestamp)
                BridgeLog.TAG
                synchronized(notifier) {
                    // Only an emitter registered under this media id receives the event; with
                    // none, the event is built and discarded.
                    val emitter = (notifier.emitters as HashMap<String, EventEmitter>)[mediaInfo.mediaId]
                    if (emitter != null)
                    {
                        emitter.emit("downloadError", errorEvent.toString())
                    }
                }
            } catch (e: JSONException)
            {
                Log.getStackTraceString(e)
                BridgeLog.TAG
            }
        }
    }

    fun reportPermissionMissing(context: Context, resource: Int)
    {
        // The text is stored under VDO_DOWNLOAD_PERMISSION_REQUIRED before the error goes out, and
        // the same resource string is sent as the message with code 1007.
        val resourceString = context.getString(resource)
        LocalizedStrings.getInstance(context).putMessage("VDO_DOWNLOAD_PERMISSION_REQUIRED", resourceString)
        sendDownloadError(1007, -1, context.resources.getString(resource))
    }

    @Suppress("UNCHECKED_CAST")
    override fun onDownloadChanged(s: String?)
    {
        // Finds the download in players whose request id equals s; a null or unknown id changes
        // nothing. On a match, each listener gets the converted status and the notifier dispatches
        // downloadChanged.
        var failedDownload: Download? = null
        for (download in downloadManager.players.entries)
        {
            if (download.value.request.id == s)
            {
                failedDownload = download.value
                break
            }
        }
        if (failedDownload != null)
        {
            for (l in downloadManager.listeners as CopyOnWriteArraySet<DownloadEventListener>)
            {
                l.onStatusChanged(OfflineInfo.fromDownloadStatus(failedDownload))
            }
            downloadManager.notifier.dispatch(
                downloadManager.context,
                failedDownload,
                "downloadChanged",
                null
            )
        }
    }

    fun exoplayerFolder(): String
    {
        val file = StoragePaths.baseDir(downloadManager.context)
        // Returns <baseDir>/exoplayer, which startDownload stores as localStorageFolder and
        // sendDownloadError passes to the notifier.
        return StringBuilder().append(file).append(File.separator).append("exoplayer").toString()
    }

    @Suppress("UNCHECKED_CAST")
    fun sendAddRequest(dlRequest: DownloadHelper, mediaId: String?, ajson: JSONObject)
    {
        // Serialize AJSON object into manual data
        val manualData: ByteArray = ajson.toString().toByteArray(Charsets.UTF_8)

        //create download request: the URI, MIME type, key set id, cache key and the stream keys of
        // every period's selections
        val downloadRequest: DownloadRequest = dlRequest.getDownloadRequest(mediaId ?: "", manualData)
        // A null media id becomes an empty request id. This copy is what the intent carries and
        // may be swapped below for one with the drmInfo key set id.
        var downloadRequest1: DownloadRequest = downloadRequest

        //start download service
        val drmEnabled = downloadManager.drmEnabled
        val context: Context = downloadManager.context
        // With DRM enabled and drmInfo set, the key set id from drmInfo replaces the one from the
        // media config.
        if (drmEnabled && drmInfo != null)
        {
            val drmKeySetId = drmInfo!!.keySetId as ByteArray?
            downloadRequest1 = downloadRequest.copyWithKeySetId(drmKeySetId)
        }
        try
        {
            // The action and the download_request, stop_reason and foreground extras follow Media3
            // DownloadService's add-download contract; a foreground start needs
            // startForegroundService on API 26 and later, while older devices and background
            // starts use startService.
            val foregroundLock = DownloadCache.inForegroundLockThatBlocksIntent(downloadManager)
            Intent(context, VdoDownloadService::class.java)
                .setAction("androidx.media3.exoplayer.downloadService.action.ADD_DOWNLOAD")
                .putExtra("foreground", foregroundLock)
                .putExtra("download_request", downloadRequest1)
                .putExtra("stop_reason", 0)
                .apply {
                    if (foregroundLock) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            context.startForegroundService(this)
                        }
                        else{
                            context.startService(this)
                        }
                    } else {
                        context.startService(this)
                    }
                }

            // The helper is released on success and on failure alike, so callers must not touch it
            // after this method returns.
            dlRequest.release()
        } catch (e: Exception)
        {
            // Any exception while building or sending the intent is recorded through
            // DatabaseHelper and reported to listeners as error 1001.
            DatabaseHelper.getInstance(context).reportError(e, null, true)
            dlRequest.release()
            sendDownloadError(1001, -1, "Failed to start download")
        }
    }

    companion object
    {
        @JvmStatic
        @Throws(JSONException::class)
        fun buildRequestParams(type: DownloadSpecHolder): RequestParams
        {
            val spec = (type.selection as SelectionHolder).spec as DownloadSpec
            val p = JSONObject()

            val tids = JSONArray()
            for (reqTId in (type.selection as SelectionHolder).trackIndices as IntArray)
            {
                val ti = (spec.tracks as Array<Track>)[reqTId]
                val trackType = ti.type
                val trackId = ti.id
                if (trackType == 1 || trackType == 2)
                {
                    tids.put(trackId)
                }
            }
            p.put("tids", tids)

            // dss.loc is basePath/mediaId; a null basePath or mediaId appears as the text null
            // because nullable strings concatenate through toString.
            val location = (type.basePath as String?) + File.separator + (spec.mediaId as String?)
            val downloadOptions = p.toString()
            val qargs = ArrayList<Param>()
            val pos = JSONObject()
            qargs.add(Param("dss.mid", spec.mediaId as String?))
            qargs.add(Param("dss.loc", location))
            qargs.add(Param("dss.type", "dash"))
            qargs.add(Param("dss.meta", spec.meta as String?))
            qargs.add(Param("dss.manf", spec.manifestToken as String?))
            qargs.add(Param("dss.lic", spec.licenseUrl as String?))
            qargs.add(Param("dss.fbservers", spec.fallbackServers as String?))
            qargs.add(Param("dss.lictokenparams", spec.licenseTokenParams as String?))
            qargs.add(Param("dss.dlopts", downloadOptions))

            val pipPoster0 = spec.posterUrl as String?
            if (!StringUtil.isEmpty(pipPoster0))
            {
                // The poster is stored under key h_0; when StringUtil.isEmpty accepts the URL,
                // dss.pos stays {}.
                pos.put("h_" + (0), pipPoster0)
            }

            qargs.add(Param("dss.pos", pos.toString()))
            return RequestParams(qargs)
        }
    }
}
