package app.download

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.util.Log
import android.util.Pair
import app.holder.TypedHolder
import bridge.BridgeLog
import bridge.EventEmitter
import collect.ArrayBackedList
import collect.ListSupport
import com.ralronia.aegis.R
import com.ralronia.aegis.offline.exoplayer.VdoDownloadService
import common.Strings
import errors.ErrorMessage
import app.ui.textinput.InputMethodHolder
import listeners.DownloadEventListener
import app.download3.OfflineInfo
import media.MediaFormat
import media.MimeTypeUtil
import media.TrackGroupInfo
import media.TrackOverride
import model.CaptionInfo
import model.MediaInfo
import model.TrackInfo
import offline.DownloadItem
import offline.DownloadRequest
import offline.DownloadServiceBase
import offline.LiveContentException
import offline.MediaBuffer
import offline.PrepareCallback
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import platform.SdkInfo
import playback.PlaybackFailure
import player.PlayerHolder
import registry.PlayerRegistry
import request.ErrorLogger
import request.Param
import request.RequestParams
import request.ResultHolder
import selection.SelectionParams
import selection.SelectionParamsBuilder
import spec.DownloadSpec
import support.ListBuilder
import support.SelectionHolder
import support.SpecResolver
import text.CharsetConstants
import tracks.TrackUtil
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.CopyOnWriteArraySet

class DownloadTracker(
    @JvmField val downloadManager: StorageStats,
    registry: MediaBuffer,
    @JvmField val request: InputMethodHolder
) : PrepareCallback, CrossPlatformFramework
{
    @JvmField
    var requestParams: RequestParams? = null

    @JvmField
    var drmInfo: ListBuilder? = null

    @JvmField
    val asyncTasks: TypedHolder = TypedHolder(11, false)

    init
    {
        // The labelled run lets a missing permission skip prepare(). The buffer is then never
        // prepared, and neither onPrepared nor onPrepareError will follow.
        run setup@{
            val packageManager = downloadManager.context.packageManager
            val context = downloadManager.context
            // apps targeting API 34+ need the data sync foreground service permission to download
            if (context.applicationInfo.targetSdkVersion >= 34)
            {
                // checkPermission returns 0 (PERMISSION_GRANTED) when the permission is held, so
                // any other value reports error 1007 and stops setup.
                if (Build.VERSION.SDK_INT >= 34
                    && packageManager.checkPermission("android.permission.FOREGROUND_SERVICE_DATA_SYNC", context.packageName) != 0
                )
                {
                    reportPermissionMissing(context, R.string.vdo_download_permission_required)
                    return@setup
                }
                try
                {
                    // Flag 4096 is PackageManager.GET_PERMISSIONS, without which
                    // requestedPermissions is not filled in. This check covers the manifest
                    // declaration on every API level, while the runtime check above runs only on
                    // 34 and up.
                    if (!Arrays.asList(*packageManager.getPackageInfo(context.packageName, 4096).requestedPermissions!!)
                            .contains("android.permission.FOREGROUND_SERVICE_DATA_SYNC")
                    )
                    {
                        reportPermissionMissing(context, R.string.vdo_download_permission_required)
                        return@setup
                    }
                } catch (e: PackageManager.NameNotFoundException)
                {
                    e.message
                    Strings.chars
                }
            }
            registry.prepare(this)
            asyncTasks.target = this
        }
    }

    override fun onPrepareError(e: IOException?)
    {
        // This text may still be replaced if a message is registered for error code 1001.
        val message: String = if (e is LiveContentException)
        {
            "Downloading live content unsupported"
        } else
        {
            "Failed to start download"
        }
        Strings.chars
        sendDownloadError(1001, -1, message)
    }

    override fun onPrepared(dlRequest: MediaBuffer)
    {
        val type = request

        var periodIndex = 0
        var trackGroups: MediaFormat? = null
        // Scans every period, renderer, group and format for the first format that carries DRM
        // init data. If none is found, the content is downloaded as unprotected.
        search@ while (true)
        {
            val periodCount: Int
            // Without a media source the period count is zero, so the loop ends at once and the
            // content is treated as unprotected.
            if (dlRequest.mediaSource == null)
            {
                periodCount = 0
            } else
            {
                dlRequest.assertPrepared()
                periodCount = dlRequest.trackGroupArrays.size
            }
            if (periodIndex >= periodCount)
            {
                trackGroups = null
                break
            }
            dlRequest.assertPrepared()
            val trackGroupArray = dlRequest.mappedTrackInfos[periodIndex]
            for (trackGroupIndex in 0 until trackGroupArray.rendererCount)
            {
                val trackGroup = trackGroupArray.trackGroups[trackGroupIndex]
                for (formatIndex in 0 until trackGroup.length)
                {
                    val format = trackGroup.get(formatIndex)
                    for (i in 0 until format.length)
                    {
                        val aFormat = format.formats[i]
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
                startDownload(dlRequest)
            } catch (e: JSONException)
            {
                Log.getStackTraceString(e)
                Strings.chars
            }
            return
        }
        // Below API 18 this only logs and returns. No download is started and no download error is
        // sent.
        if (SdkInfo.SDK_INT < 18)
        {
            Log.e("DownloadTracker", "Downloading DRM protected content is not supported on API versions below 18")
            return
        }
        val protectedProjection = trackGroups.drmInitData
        if (protectedProjection != null)
        {
            // Only the first scheme data entry that holds data triggers the key request, and the
            // method returns right after it.
            for (i in 0 until protectedProjection.schemeDataCount)
            {
                if (protectedProjection.schemeData[i].hasData())
                {
                    try
                    {
                        requestParams = buildRequestParams(type)
                    } catch (e: JSONException)
                    {
                        Log.getStackTraceString(e)
                        Strings.chars
                    }
                    val keyTask: ResultHolder
                    try
                    {
                        keyTask = SpecResolver(
                            9,
                            requestParams,
                            ((type.selection as SelectionHolder).spec as DownloadSpec).mediaId as String?,
                            false
                        ).resolve()
                    } catch (badSpec: JSONException)
                    {
                        // A malformed spec, whether a JSON error or a missing field that causes an
                        // NPE, is reported as error 1005 and aborts the download.
                        showInvalidSpec(badSpec)
                        return
                    } catch (badSpec: NullPointerException)
                    {
                        showInvalidSpec(badSpec)
                        return
                    }
                    // When DRM is enabled, DrmTask receives the key task, this tracker and the
                    // request. Otherwise the download starts at once.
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
                            Strings.chars
                        }
                    }
                    return
                }
            }
        }
        // Reached when DRM init data exists but none of its scheme data entries carry data.
        Log.e("DownloadTracker", "Downloading content where DRM scheme data is not located in the manifest is not supported")
    }

    private fun showInvalidSpec(badSpec: Exception)
    {
        Log.getStackTraceString(badSpec)
        Strings.chars
        sendDownloadError(1005, -1, "Invalid spec: " + badSpec.javaClass.simpleName)
    }

    @Suppress("UNCHECKED_CAST")
    @Throws(JSONException::class)
    fun startDownload(dlRequest: MediaBuffer)
    {
        val spec = request
        val selection = spec.selection as SelectionHolder
        val posterConf = selection.spec as DownloadSpec
        val posterPath = posterConf.posterUrl as String?

        var posterFilePath: String? = null
        if (posterPath != null)
        {
            val posterBaseDir: File? = StoragePaths.baseDir(downloadManager.context)
            var posterDirPath: String? = posterBaseDir.toString()
            posterDirPath += File.separator + "posters" + File.separator
            // The local poster file is named by the URL's last path segment, e.g. ".../img/p.jpg"
            // becomes "<base>/posters/p.jpg". Two URLs ending in the same segment map to the same
            // file.
            posterFilePath = posterDirPath + Uri.parse(posterPath).lastPathSegment
        }

        val captionFolderPath = exoplayerFolder()

        val captionUris: MutableList<Pair<String, CaptionInfo>> = ArrayList()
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
        // startDownload requires requestParams to be set already. Only the DRM branch of
        // onPrepared assigns it through buildRequestParams.
        val params = requestParams!!
        val paramsJson = JSONObject()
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
            // org.json removes a key when put is given null, so displayTitle, displayDescription
            // and scrub_path never appear. posterPath appears only when a poster exists.
            ajson.put("displayTitle", null)
            ajson.put("description", ((selection.spec as DownloadSpec).mediaInfo as MediaInfo).description)
            ajson.put("displayDescription", null)
            ajson.put("posterPath", posterFilePath)
            ajson.put("dlspec", avp)
            ajson.put("localStorageFolder", captionFolderPath)
            // saved_offline is always the inverse of drmEnabled.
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
            Strings.chars
        }

        // With no track groups, the request is sent without track overrides and without fetching
        // the poster or captions.
        val noTrackGroups = dlRequest.mediaSource == null ||
                run {
                    dlRequest.assertPrepared()
                    dlRequest.trackGroupArrays.size
                } == 0
        val downloadId = posterConf.mediaId as String?
        if (noTrackGroups)
        {
            Strings.chars
            sendAddRequest(dlRequest, downloadId, ajson)
        } else
        {
            dlRequest.assertPrepared()
            // Only period 0's selections are cleared and rebuilt. Overrides likewise come from
            // period 0's track groups.
            for (i in 0 until dlRequest.rendererCapabilities.count())
            {
                dlRequest.trackSelections[0][i].clear()
            }
            val paramsBuilder = SelectionParamsBuilder(downloadManager.trackSelector)
            dlRequest.assertPrepared()
            val curTrackGroups = TrackUtil.buildTracks(dlRequest.mappedTrackInfos[0], dlRequest.immutableTrackSelections[0])
            val selected = selection.trackIndices as IntArray
            run tracks@{
                for (index in selected)
                {
                    val ti = ((selection.spec as DownloadSpec).tracks as Array<TrackInfo>)[index]
                    val idTypeAndId = ti.id
                    Strings.chars
                    // the group index sits above the low five bits that hold the track index
                    val group = idTypeAndId shr 5 and 0xFF
                    // Worked example: an id of 69 (binary 1000101) gives group 2 and track 5.
                    val track = idTypeAndId and 0x1F
                    if (group < 0 || track < 0)
                    {
                        Locale.US
                        // This return leaves the whole labelled block, so the tracks after it are
                        // skipped and no overrides are applied. sendAddRequest still runs below
                        // with whatever selection the preparer already holds.
                        return@tracks
                    }
                    val trackGroup = curTrackGroups.groups.get(group) as TrackGroupInfo
                    val trackType = ti.type
                    if (trackType == 2 || trackType == 1 || trackType == 3)
                    {
                        val selectedTrackOverride = TrackOverride(
                            trackGroup.group,
                            track
                        )
                        // Overrides are keyed by track group, so a later selected track in the
                        // same group replaces an earlier one.
                        paramsBuilder.overrides.put(selectedTrackOverride.trackGroup, selectedTrackOverride)
                    }
                }

                // apply the overrides, then run the selection once more for each override on its own
                val selectionParams = SelectionParams(paramsBuilder)
                try
                {
                    dlRequest.assertPrepared()
                    val trackSelector = dlRequest.trackSelector
                    trackSelector.setParameters(selectionParams)
                    dlRequest.runTrackSelection(0)
                    val iterator = selectionParams.overrides.values().iterator()
                    while (iterator.hasNext())
                    {
                        val trackOverride = iterator.next() as TrackOverride
                        val singleOverride = SelectionParamsBuilder(selectionParams)
                        singleOverride.addOverride(trackOverride)
                        trackSelector.setParameters(SelectionParams(singleOverride))
                        dlRequest.runTrackSelection(0)
                    }
                } catch (e: PlaybackFailure)
                {
                    // PlaybackFailure is rethrown unchecked. Callers of startDownload catch only
                    // JSONException, so this failure escapes them.
                    throw IllegalStateException(e)
                }
            }

            // The add request goes out before the poster and caption fetches, so the stored paths
            // may point to files that do not exist yet.
            sendAddRequest(dlRequest, downloadId, ajson)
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

    @Suppress("UNCHECKED_CAST")
    fun sendDownloadError(errorCode: Int, httpErrorCode: Int, message: String?)
    {
        var message = message
        try
        {
            val errorJson: JSONObject = JSONObject()
            if (!Strings.isEmpty(message))
            {
                errorJson.put("message", message)
            }
            if (httpErrorCode > 0)
            {
                errorJson.put("httpStatus", httpErrorCode)
            }
            // message becomes a JSON string or null. For example, "Failed" with HTTP 404 gives
            // {"message":"Failed","httpStatus":404}. A non-positive HTTP code is omitted.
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
            Strings.chars
            message = null
        }
        val errorMessages = PlayerRegistry.getInstance(downloadManager.context).errorMessages as HashMap<Int, ErrorMessage>
        if (errorMessages.containsKey(errorCode))
        {
            // A message registered for this error code replaces the built JSON entirely.
            message = errorMessages[errorCode]!!.message
        }
        val ids = arrayOfNulls<String>(1)
        val spec = (request.selection as SelectionHolder).spec as DownloadSpec
        ids[0] = spec.mediaId as String?
        val mediaInfo = spec.mediaInfo as MediaInfo
        val lastModifiedTimestamp = System.currentTimeMillis()
        downloadManager.lookup(ids, true).isEmpty()
        for (listener in downloadManager.listeners as CopyOnWriteArraySet<DownloadEventListener>)
        {
            ((request.selection as SelectionHolder).spec as DownloadSpec).mediaId
            // Every player holder whose media id matches is told of the failure, across all
            // listeners.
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
                // The inner lock is on the same notifier the outer block already holds. Java
                // monitors are reentrant, so this does not block.
                synchronized(notifier) {
                    val emitter = (notifier.emitters as HashMap<String, EventEmitter>)[mediaInfo.mediaId]
                    // If no emitter is registered for this media id, the error event is dropped.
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
        val resourceString = context.getString(resource)
        // The string is stored under this key and also passed as the error text. A message
        // registered for 1007 still overrides it in sendDownloadError.
        PlayerRegistry.getInstance(context).putMessage("VDO_DOWNLOAD_PERMISSION_REQUIRED", resourceString)
        Strings.chars
        sendDownloadError(1007, -1, context.resources.getString(resource))
    }

    @Suppress("UNCHECKED_CAST")
    override fun onDownloadChanged(s: String?)
    {
        var failedDownload: DownloadItem? = null
        for (download in downloadManager.players.entries)
        {
            // The first download whose request id matches is used. An unknown id dispatches
            // nothing.
            if ((download.value as DownloadItem).dl.request().id == s)
            {
                failedDownload = download.value as DownloadItem
                break
            }
        }
        if (failedDownload != null)
        {
            for (l in downloadManager.listeners as CopyOnWriteArraySet<DownloadEventListener>)
            {
                l.onStatusChanged(OfflineInfo.from(failedDownload))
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
        return com.google.android.gms.internal.mlkit_common.a_2.o(StringBuilder().append(file), File.separator, "exoplayer")
    }

    @Suppress("UNCHECKED_CAST")
    fun sendAddRequest(dlRequest: MediaBuffer, mediaId: String?, ajson: JSONObject)
    {
        // Serialize AJSON object into manual data
        val manualData: ByteArray = ajson.toString().toByteArray(CharsetConstants.UTF_8)

        //create download request
        val localConfig = dlRequest.localConfig
        val uri: Uri = localConfig.uri
        val mimeType = MimeTypeUtil.normalize(localConfig.mimeType)
        val drmConfiguration = localConfig.drmConfig
        val keySetId: ByteArray? = if (drmConfiguration != null)
        {
            drmConfiguration.getKeySetId()
        } else
        {
            null
        }
        val source = dlRequest.mediaSource
        val cacheKey = localConfig.customCacheKey
        val downloadRequest: DownloadRequest
        // Without a media source the stream key list is empty, so the whole URI is requested.
        if (source == null)
        {
            ListSupport.EMPTY_ITERATOR
            val noStreamKeys = ArrayBackedList.EMPTY
            downloadRequest = DownloadRequest(
                mediaId, uri, mimeType, noStreamKeys,
                keySetId, cacheKey, manualData
            )
        } else
        {
            dlRequest.assertPrepared()
            val selectedKeys = ArrayList<Any?>()
            val rendererSelections = ArrayList<Any?>()
            val length = dlRequest.trackSelections.size
            for (i in 0 until length)
            {
                // The buffer is reused per period. All renderer selections of period i are turned
                // into that period's stream keys, which accumulate across periods.
                rendererSelections.clear()
                val length1 = dlRequest.trackSelections[i].size
                for (j in 0 until length1)
                {
                    rendererSelections.addAll(dlRequest.trackSelections[i][j])
                }
                selectedKeys.addAll(dlRequest.preparer.periods[i].getStreamKeys(rendererSelections))
            }
            downloadRequest = DownloadRequest(
                mediaId, uri, mimeType, selectedKeys,
                keySetId, cacheKey, manualData
            )
        }
        var downloadRequest1: DownloadRequest = downloadRequest

        //start download service
        val drmEnabled = downloadManager.drmEnabled
        val context: Context = downloadManager.context
        // With DRM enabled, the key set id from drmInfo replaces the one from the media config, so
        // drmInfo must be set.
        if (drmEnabled)
        {
            val drmKeySetId = drmInfo!!.keySetId as ByteArray?
            downloadRequest1 = DownloadRequest(
                downloadRequest.id,
                downloadRequest.uri,
                downloadRequest.mimeType,
                downloadRequest.streamKeys,
                drmKeySetId,
                downloadRequest.customCacheKey,
                downloadRequest.data
            )
        }
        try
        {
            val foregroundLock = StorageStats.inForegroundLockThatBlocksIntent(downloadManager)
            DownloadServiceBase.managerHelpers
            Intent(context, VdoDownloadService::class.java)
                .setAction("androidx.media3.exoplayer.downloadService.action.ADD_DOWNLOAD")
                .putExtra("foreground", foregroundLock)
                .putExtra("download_request", downloadRequest1)
                .putExtra("stop_reason", 0)
                .apply {
                    if (foregroundLock) {
                        // From API 26 a service started for foreground work must use
                        // startForegroundService. Older levels only have startService.
                        if (SdkInfo.SDK_INT >= Build.VERSION_CODES.O) {
                            context.startForegroundService(this)
                        }
                        else{
                            context.startService(this)
                        }
                    } else {
                        context.startService(this)
                    }
                }

            val preparer = dlRequest.preparer
            // Setting released before sending the message stops a second call from posting the
            // release message again.
            if (preparer != null && !preparer.released)
            {
                preparer.released = true
                preparer.handler.sendEmptyMessage(4)
            }
            // After this the request's selector and capabilities are released and must not be used
            // for selection.
            dlRequest.trackSelector.release()
            dlRequest.rendererCapabilities.release()
        } catch (e: Exception)
        {
            ErrorLogger.getInstance(context).report(e, null, true)
        }
    }

    companion object
    {
        @JvmStatic
        @Throws(JSONException::class)
        fun buildRequestParams(type: InputMethodHolder): RequestParams
        {
            val spec = (type.selection as SelectionHolder).spec as DownloadSpec
            val p = JSONObject()

            val tids = JSONArray()
            for (reqTId in (type.selection as SelectionHolder).trackIndices as IntArray)
            {
                val ti = (spec.tracks as Array<TrackInfo>)[reqTId]
                val trackType = ti.type
                val trackId = ti.id
                // Only tracks of type 1 or 2 are listed, e.g. {"tids":[33,66]}. Tracks of type 3
                // still get a selector override in startDownload.
                if (trackType == 1 || trackType == 2)
                {
                    tids.put(trackId)
                }
            }
            p.put("tids", tids)

            // Example: basePath "/data/x" and mediaId "m1" give "/data/x/m1".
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
            if (!Strings.isEmpty(pipPoster0))
            {
                // The poster goes under key "h_0". Without a poster, dss.pos is the empty object
                // "{}".
                pos.put("h_" + (0), pipPoster0)
            }

            qargs.add(Param("dss.pos", pos.toString()))
            return RequestParams(qargs)
        }
    }
}
