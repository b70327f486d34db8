/*
 * Builds DASH playback with Widevine DRM on top of PlayerController, and turns playback failures
 * into numeric codes with messages. configure reads the load request's metadata and cache key into
 * the fields below. It then posts handler message 2 on success, or message 1 carrying a
 * PlaybackError. createPlayer later reads those fields to build the MediaItem with its DRM
 * configuration and subtitle tracks, so configure must run first. Items that require a license
 * play a local manifest with stored key data, while other items resolve a manifest and license
 * online. toPlaybackError and the companion's errorPairOf classify ExoPlayer and MediaDrm
 * exceptions, and stop clears the per-item fields.
 */
package app.player2

import androidx.media3.common.Player
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.FileDataSource
import android.content.Context
import android.media.DeniedByServerException
import android.media.MediaCodec
import android.media.MediaCryptoException
import android.media.MediaDrm
import android.media.MediaDrmResetException
import android.media.NotProvisionedException
import android.media.ResourceBusyException
import android.net.Uri
import android.util.Base64
import android.util.Log
import android.util.Pair
import android.view.SurfaceView
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.ParserException
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.drm.DrmSession
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.media3.exoplayer.drm.OfflineLicenseHelper
import androidx.media3.exoplayer.offline.DownloadRequest
import app.analytics.EventLogger
import app.events.ErrorMessages
import app.integrity.IntegrityProviderHolder
import app.download3.OfflineInfo
import app.holder.TypedHolder
import model.CaptionTrack
import model.CaptionsState
import model.PlayerStateHolder
import reporting.ErrorReporter
import core.SecurityLevel
import app.storage.OfflineResolver
import util.Utils
import androidx.media3.exoplayer.drm.KeysExpiredException
import androidx.media3.exoplayer.drm.MediaDrmCallbackException
import androidx.media3.exoplayer.mediacodec.MediaCodecRenderer
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import java.security.cert.CertificateException
import javax.net.ssl.SSLHandshakeException
import org.json.JSONException
import org.json.JSONObject

class DashMediaSource(context: Context?, engine: Player?, view: SurfaceView?, analyticsSink: EventLogger?) : PlayerController(context, engine, view, analyticsSink) {
    @JvmField
    var manifestUrl: String? = null
    @JvmField
    var licenseServerUrl: String? = null
    @JvmField
    var playerResponse: DownloadRequest? = null
    @JvmField
    var keyData: ByteArray? = null


    /**
     * Classifies a failure by its ExoPlaybackException type (0 source, 1 renderer, anything else
     * handled as unexpected) and by its cause. The result is a numeric code, an optional message
     * and ErrorDetails holding the HTTP status, URL and stack trace. DRM session causes defer to
     * errorPairOf, whose message replaces the default message for the code.
     */
    override fun toPlaybackError(error: ExoPlaybackException): PlaybackError {
        val typeLabel: String
        // Stays -1 unless an invalid HTTP response code is seen, and -1 falls into the last code
        // of each range check below.
        var statusCode = -1
        var response: String? = null
        var url: String? = null

        when (error.type) {
            0 -> typeLabel = "source"
            1 -> typeLabel = "renderer"
            else -> typeLabel = "unexpected"
        }

        val code: Int
        val details: Exception

        when (error.type) {
            0 -> {
                details = error.sourceException

                if (details is DrmSession.DrmSessionException) {
                    val pair = errorPairOf(details)
                    code = pair.first
                    response = pair.second
                } else if (details is HttpDataSource.HttpDataSourceException) {
                    try {
                        url = details.dataSpec.uri.toString()
                    } catch (ignored: NullPointerException) {
                    }

                    if (details is HttpDataSource.InvalidResponseCodeException) {
                        statusCode = details.responseCode
                    }

                    // The URL decides between two code sets. A 404 on a URL containing "mpd" gives
                    // 5132, and on any other URL 5112. A 503 gives 5133 or 5113. With no response
                    // code (statusCode -1) the result is 5130 or 5114.
                    code = if (url != null && url.contains("mpd")) {
                        if (statusCode >= 400 && statusCode < 500) 5132 else if (statusCode >= 500 && statusCode < 600) 5133 else 5130
                    } else {
                        if (statusCode >= 400 && statusCode < 500) 5112 else if (statusCode >= 500 && statusCode < 600) 5113 else 5114
                    }
                } else if (details is ParserException) {
                    code = 6130
                } else if (initData!!.loadOptions.isLicenseRequired) {
                    code = if (details is FileDataSource.FileDataSourceException) {
                        var found = false
                        // Walks the cause chain until a FileNotFoundException is found or the
                        // chain ends.
                        var cursor: Throwable? = details
                        while (cursor != null) {
                            if (cursor is FileNotFoundException) {
                                found = true
                                break
                            }
                            cursor = cursor.cause
                        }
                        if (found) 5161 else 5160
                    } else {
                        if ("PlaceholderDataSource cannot be opened" == details.message) 5161 else 5160
                    }
                } else {
                    code = 5110
                }
            }
            1 -> {
                details = error.rendererException

                if (details is DrmSession.DrmSessionException) {
                    val pair = errorPairOf(details)
                    code = pair.first
                    response = pair.second
                } else if (details is MediaCodec.CryptoException) {
                    // Platform CryptoException error codes 1 to 5 map in order to 6190 through
                    // 6194, and any other value gives 6196.
                    when (details.errorCode) {
                        1 -> code = 6190
                        2 -> code = 6191
                        3 -> code = 6192
                        4 -> code = 6193
                        5 -> code = 6194
                        else -> code = 6196
                    }
                } else {
                    code = if (details is MediaCodecRenderer.DecoderInitializationException) 6122 else 6120
                }
            }
            else -> {
                val unexpected = error.unexpectedException
                details = unexpected
                // Surface-related unexpected failures get their own code, 6121; all others get
                // 6101.
                code = if (isSurfaceError(unexpected)) 6121 else 6101
            }
        }

        // Holds the stack trace of the cause, not of the wrapping ExoPlaybackException.
        val err = ErrorDetails(statusCode, typeLabel, url, Log.getStackTraceString(details))
        err.toString()
        Log.getStackTraceString(error)

        // Reset integrity token on integrity-specific error codes
        if (code == 2036 || code == 2039) {
            IntegrityProviderHolder.getInstance(context).tokenProvider = null
        }

        // Fall back to the message for the code when none was resolved above
        val message = if (response != null) response else ErrorMessages.forCode(code)

        return PlaybackError(code, message, err)
    }

    /**
     * Asks the license server how long the stored license and its playback window have left, with
     * keyData as the key set, and logs both as a licenseDuration analytics event. Any failure
     * before a value is read leaves it at -1, and the event is still sent. Needs licenseServerUrl
     * and keyData from configure; if either is null the !! throws, is caught, and both values stay
     * -1.
     */
    override fun refreshLicense() {
        var licenseDuration: Long = -1
        var playbackDuration: Long = -1
        try {
            val dataSourceFactory = DefaultHttpDataSource.Factory()
            dataSourceFactory.setUserAgent("VdoDash")
            val helper = OfflineLicenseHelper.newWidevineInstance(licenseServerUrl!!, dataSourceFactory, DrmSessionEventListener.EventDispatcher())
            val result = helper.getLicenseDurationRemainingSec(keyData!!)
            // The returned pair holds the license seconds first and the playback seconds second.
            licenseDuration = result!!.first as Long
            try {
                playbackDuration = result.second as Long
                helper.release()
            } catch (e: Exception) {
                Log.getStackTraceString(e)
            }
        } catch (e: Exception) {
            Log.getStackTraceString(e)
        }
        try {
            // Analytics are optional; with no sink the durations are only computed.
            if (this.analyticsSink != null) {
                val event = JSONObject()
                event.put("license", licenseDuration)
                event.put("playback", playbackDuration)
                this.analyticsSink!!.logEvent("licenseDuration", event.toString())
            }
        } catch (e: Exception) {
            Log.getStackTraceString(e)
        }
    }

    /**
     * Fills state for createPlayer in a fixed order: metadata, then captions and manifest, then
     * license URL and media id, then cookies and player config. Each handled parse failure posts
     * handler message 1 with a PlaybackError (3100 for metadata, 4101 for license or key data) and
     * returns early. Message 2 is posted only at the end, so it means every step ran. Exceptions
     * of other types are rethrown to the caller.
     */
    override fun configure(request: LoadRequest?) {
        var licenseServerUrl: String? = null
        // True exactly when a license is required. In that case captions and manifest from the
        // metadata are skipped, and the manifest and key data come from the cache key instead.
        val disableOffline = request!!.loadOptions.isLicenseRequired
        val drmInfoHolder = request.drmInfo
        val params = request.config
        val m: TypedHolder
        try {
            val source = request.metadataJson
            // Must run before captionsState is built below, since it fills tag, extra and
            // durationMs.
            this.parseMetadata(source)
            m = TypedHolder(source)
            // Cleared so tracks from an earlier item don't carry over. Caption JSON errors are
            // only logged and don't stop loading.
            this.captionTracks.clear()
            try {
                if (!disableOffline) {
                    m.addCaptions(this.captionTracks)
                }
            } catch (ex: JSONException) {
                Log.getStackTraceString(ex)
            }
            if (!disableOffline) {
                this.manifestUrl = m.getManifestUrl("dash")
            }
            licenseServerUrl = m.licenseServerUrl
        } catch (ex: Exception) {
            // Only JSON and number format failures, such as a non-numeric duration, are reported
            // as 3100.
            if (ex !is JSONException && ex !is NumberFormatException) {
                throw ex
            }
            Log.getStackTraceString(ex)
            val n = ErrorMessages.forCode(3100)
            val err = ErrorDetails(-1, ex.javaClass.simpleName, null, ex.message)
            handler!!.obtainMessage(1, PlaybackError(3100, n, err)).sendToTarget()
            return
        }
        if (disableOffline) {
            var savedOffline = false
            try {
                this.mediaId = params.videoId
                if (request.loadOptions.savedOffline) {
                    // Strip the Widevine path from the license server URL
                    val len = licenseServerUrl!!.indexOf("/wv")
                    if (len < 0) {
                        throw IllegalArgumentException()
                    }
                    licenseServerUrl = licenseServerUrl.substring(0, len)
                }
                this.licenseServerUrl = licenseServerUrl
                savedOffline = request.loadOptions.savedOffline
            } catch (ex: Exception) {
                if (ex !is JSONException && ex !is IllegalArgumentException && ex !is NullPointerException) {
                    throw ex
                }
                Log.getStackTraceString(ex)
                val n = ErrorMessages.forCode(4101)
                val err = ErrorDetails(-1, ex.javaClass.simpleName, null, ex.message)
                handler!!.obtainMessage(1, PlaybackError(4101, n, err)).sendToTarget()
                return
            }
            try {
                val cacheKey = request.cacheKey
                // The cache key is JSON text: its ext_manf field gives the manifest path and its
                // ext_k field the key data.
                this.manifestUrl = if (savedOffline) "" else JSONObject(cacheKey).getString("ext_manf")
                if (drmInfoHolder != null) {
                    this.playerResponse = drmInfoHolder.request
                }
                if (!request.loadOptions.savedOffline) {
                    // Decoded with Base64.DEFAULT flags (0); a malformed value throws
                    // IllegalArgumentException and is reported as 4101.
                    this.keyData = Base64.decode(JSONObject(cacheKey).getString("ext_k"), 0)
                }
            } catch (ex: Exception) {
                if (ex !is JSONException && ex !is IllegalArgumentException && ex !is NullPointerException) {
                    throw ex
                }
                Log.getStackTraceString(ex)
                val n = ErrorMessages.forCode(4101)
                val err = ErrorDetails(-1, ex.javaClass.simpleName, null, ex.message)
                handler!!.obtainMessage(1, PlaybackError(4101, n, err)).sendToTarget()
                return
            }
        } else {
            try {
                // On this path the media id comes from playbackInfo, and the license URL is always
                // cut at "/wv", the same way as above.
                this.mediaId = Utils.mediaIdFrom(params.playbackInfo)
                val len = licenseServerUrl!!.indexOf("/wv")
                if (len < 0) {
                    throw IllegalArgumentException()
                }
                this.licenseServerUrl = licenseServerUrl.substring(0, len)
            } catch (ex: Exception) {
                if (ex !is JSONException && ex !is UnsupportedEncodingException && ex !is IllegalArgumentException) {
                    throw ex
                }
                Log.getStackTraceString(ex)
                val n = ErrorMessages.forCode(4101)
                val err = ErrorDetails(-1, ex.javaClass.simpleName, null, ex.message)
                handler!!.obtainMessage(1, PlaybackError(4101, n, err)).sendToTarget()
                return
            }
        }
        // Caption state type is 2 for license-required items and 1 otherwise.
        val capType = if (request.loadOptions.isLicenseRequired) 2 else 1
        this.captionsState = CaptionsState(capType, this.mediaId, this.tag, this.extra, this.durationMs)
        // Set up cookie manager
        if (CookieHandler.getDefault() == null) {
            // Installed only when no default handler exists, so one already set stays in place.
            CookieHandler.setDefault(cookieManager)
        }
        // Build PlayerStateHolder with playback metadata
        try {
            val t = TypedHolder(request.metadataJson)
            // A scrub path is derived only when drm info is present.
            val scrubPath = if (drmInfoHolder != null) OfflineInfo.getScrubPath(drmInfoHolder) else ""
            this.config = t.buildPlayerConfig(params.videoId, params.playbackInfo, scrubPath, null)
        } catch (e: Exception) {
            Log.getStackTraceString(e)
            // On failure an empty holder is stored, so result is non-null once configure reaches
            // this point.
            this.config = PlayerStateHolder()
        }
        handler!!.obtainMessage(2).sendToTarget()
    }

    /**
     * Reads title, an optional description (default "NA") and duration, given as whole seconds in
     * a string, into milliseconds; "125" becomes 125000. A missing title or duration throws
     * JSONException, and a non-integer duration throws NumberFormatException.
     */
    @Throws(JSONException::class)
    fun parseMetadata(source: String?) {
        val response = JSONObject(source!!)
        this.tag = response.getString("title")
        this.extra = if (response.has("description")) response.getString("description") else "NA"
        this.durationMs = (response.getString("duration")!!.toInt() * 1000).toLong()
    }

    /**
     * Clears the per-item fields after the base stop, so a later item cannot reuse this item's key
     * data, license URL or download request.
     */
    override fun stop() {
        super.stop()
        this.manifestUrl = null
        this.licenseServerUrl = null
        this.keyData = null
        this.playerResponse = null
    }

    /**
     * The config built by configure; it stays null until configure reaches its final block.
     */
    override val result: PlayerStateHolder?
        get() = this.config

    /**
     * Builds the MediaItem in three steps. First a Widevine DrmConfiguration whose license request
     * headers carry identifiers from initData. Then the media item itself, taken from the stored
     * download request or from a resolved manifest URI. Then VTT subtitle tracks from
     * captionTracks. token is sent as the userAgent header only in the branch without a key set
     * ID.
     */
    override fun createPlayer(token: String?, level: SecurityLevel): MediaItem {
        val initData = this.initData!!
        val contentUri = if (initData.loadOptions.isLicenseRequired) Uri.fromFile(File(this.manifestUrl)) else Uri.parse(manifestUrl)
        var hasLicense = true
        val rslt: MediaItem.DrmConfiguration
        // hasLicense ends false only for license-required items that are not saved offline, and
        // only that case attaches keyData as a key set ID.
        if (initData.loadOptions.isLicenseRequired) {
            if (!initData.loadOptions.savedOffline) {
                hasLicense = false
            }
        }
        if (!hasLicense) {
            val uuid = this.keyData
            val keyUri = this.licenseServerUrl
            val drmUuid = C.WIDEVINE_UUID
            val packageName = if (context != null) context!!.applicationContext.packageName else null
            var hasToken: Boolean
            // L3 always sends l3EnforcementValue "true"; other levels send "true" only when the
            // metadata passes Utils.isValidId.
            if (level === SecurityLevel.L3) {
                hasToken = true
            } else {
                hasToken = initData.metadataJson != null && Utils.isValidId(initData.metadataJson)
            }
            val keyRequestPropertiesArray = HashMap<String, String?>()
            if (packageName != null) {
                keyRequestPropertiesArray["packageName"] = packageName
            }
            // These marker headers carry their own names as values.
            keyRequestPropertiesArray["failOnKeyRequestWithExpiry"] = "failOnKeyRequestWithExpiry"
            keyRequestPropertiesArray["wrapped"] = "wrapped"
            if (initData.config.otp != null) {
                keyRequestPropertiesArray["otp"] = initData.config.otp
            }
            if (initData.config.playbackInfo != null) {
                keyRequestPropertiesArray["playbackInfo"] = initData.config.playbackInfo
            }
            if (initData.label !== null) {
                keyRequestPropertiesArray["playerViewId"] = initData.label
            }
            if (initData.config.videoId != null) {
                keyRequestPropertiesArray["videoId"] = initData.config.videoId
            }
            keyRequestPropertiesArray["l3EnforcementValue"] = if (!hasToken) "false" else "true"
            keyRequestPropertiesArray["userAgent"] = "VdoDash"
            keyRequestPropertiesArray["offlinePlayback"] = "offlinePlayback"
            val licenseObj = MediaItem.DrmConfiguration.Builder(drmUuid)
            licenseObj.setLicenseUri(if (keyUri == null) null else Uri.parse(keyUri))
            // The cast holds because every stored value is either a literal or guarded by a null
            // check.
            licenseObj.setLicenseRequestHeaders(keyRequestPropertiesArray as Map<String, String>)
            // With a key set ID, the DRM session restores the stored keys instead of requesting
            // new ones.
            licenseObj.setKeySetId(uuid)
            rslt = licenseObj.build()
        } else {
            val keyUri = this.licenseServerUrl
            val meta = initData
            val pkgName = if (context != null) context!!.applicationContext.packageName else null
            // href comes from shared preferences and is sent only when present.
            val href = context!!.getSharedPreferences("VdoZenPlayerSharedPreference", Context.MODE_PRIVATE).getString("href", null)
            var hasToken: Boolean
            if (level === SecurityLevel.L3) {
                hasToken = true
            } else {
                hasToken = meta.metadataJson != null && Utils.isValidId(meta.metadataJson)
            }
            var integrityCloudId: String? = null
            // The dash object's fallbackLicenseServers array is sent as JSON text; missing
            // metadata or a missing dash object is logged, and the header is then omitted.
            try {
                if (meta != null) {
                    val metadataJson = meta.metadataJson ?: throw JSONException("null not allowed")
                    val dash = JSONObject(metadataJson).getJSONObject("dash")
                    if (dash.has("fallbackLicenseServers")) {
                        integrityCloudId = dash.getJSONArray("fallbackLicenseServers").toString()
                    }
                }
            } catch (ignored: JSONException) {
                Log.getStackTraceString(ignored)
            }
            val keyRequestPropertiesArray = HashMap<String, String?>()
            if (pkgName != null) {
                keyRequestPropertiesArray["packageName"] = pkgName
            }
            keyRequestPropertiesArray["wrapped"] = "wrapped"
            if (initData.config.otp != null) {
                keyRequestPropertiesArray["otp"] = initData.config.otp
            }
            if (initData.config.playbackInfo != null) {
                keyRequestPropertiesArray["playbackInfo"] = initData.config.playbackInfo
            }
            if (initData.label !== null) {
                keyRequestPropertiesArray["playerViewId"] = initData.label
            }
            if (initData.config.videoId != null) {
                keyRequestPropertiesArray["videoId"] = initData.config.videoId
            }
            keyRequestPropertiesArray["l3EnforcementValue"] = if (!hasToken) "false" else "true"
            if (initData.language != null) {
                keyRequestPropertiesArray["integrityCloudId"] = initData.language
            }
            if (href != null) {
                keyRequestPropertiesArray["href"] = href
            }
            if (token != null) {
                keyRequestPropertiesArray["userAgent"] = token
            }
            if (integrityCloudId != null) {
                keyRequestPropertiesArray["fallbackLicenseServerArray"] = integrityCloudId
            }
            val drmUuid = C.WIDEVINE_UUID
            val licenseObj = MediaItem.DrmConfiguration.Builder(drmUuid)
            licenseObj.setLicenseUri(if (keyUri == null) null else Uri.parse(keyUri))
            licenseObj.setLicenseRequestHeaders(keyRequestPropertiesArray as Map<String, String>)
            rslt = licenseObj.build()
        }
        val rslt1: MediaItem
        // The download-request path needs playerResponse, which configure sets only when drm info
        // is present.
        if (initData.loadOptions.isLicenseRequired && initData.drmInfo != null) {
            val configObj = playerResponse!!.toMediaItem().buildUpon()
            configObj.setMediaId(initData.config.videoId)
            configObj.setDrmConfiguration(rslt)
            rslt1 = configObj.build()
            val captionList = ArrayList<Pair<String, CaptionTrack>>()
            try {
                // The request's data is JSON with a captions array: caption_path is a local file
                // path and caption_info holds the track details. A malformed entry stops parsing,
                // but entries already read are kept.
                val json = String(playerResponse!!.data, Charsets.UTF_8)
                val jsonArray = JSONObject(json).getJSONArray("captions")
                for (i in 0 until jsonArray.length()) {
                    val jsonObject = jsonArray.getJSONObject(i)
                    val captionPath = jsonObject.getString("caption_path")
                    val captionInfo = jsonObject.getJSONObject("caption_info")
                    val caption = CaptionTrack(
                        captionInfo.optString("url"),
                        captionInfo.optString("lang"),
                        captionInfo.optString("label"),
                        captionInfo.optBoolean("isDefault", false),
                        captionInfo.optString("captionName")
                    )
                    captionList.add(Pair(captionPath, caption))
                }
            } catch (e: JSONException) {
                Log.getStackTraceString(e)
            }
            // Keep only downloaded captions whose local file is present
            for (pair in captionList) {
                val second = pair.second
                // Rebuilt with caption_path as the URL, so the subtitle is read from the local
                // file, and added only if that file exists.
                val caption = CaptionTrack(pair.first, second.language, second.label, second.isDefault, second.captionName)
                if (File(pair.first).exists()) {
                    captionTracks.add(caption)
                }
            }
        } else {
            var manifestUri: Uri?
            try {
                // A null result or a thrown error both fall back to contentUri; thrown errors are
                // also sent to ErrorReporter.
                manifestUri = OfflineResolver.resolve(context, mediaId, initData.metadataJson, initData.config.videoId)
                if (manifestUri == null) {
                    manifestUri = contentUri
                }
            } catch (ex: Exception) {
                val reporter = ErrorReporter.getInstance(context)
                reporter.reportException(ex, null, true)
                manifestUri = contentUri
            }
            val audioId: String? = initData.loadOptions.mediaId
            val mediaItemBuilder = MediaItem.Builder()
            // loadOptions.mediaId must be non-null, or the !! throws.
            mediaItemBuilder.setMediaId(audioId!!)
            mediaItemBuilder.setUri(manifestUri)
            mediaItemBuilder.setMimeType("application/dash+xml")
            mediaItemBuilder.setDrmConfiguration(rslt)
            rslt1 = mediaItemBuilder.build()
        }
        // Holds the tracks added by configure or by the download-request branch above.
        if (captionTracks.isEmpty()) {
            return rslt1
        } else {
            try {
                val captionItems = ArrayList<MediaItem.SubtitleConfiguration>()
                for (c in captionTracks) {
                    // Each track becomes a VTT subtitle configuration; any failure returns the
                    // item without subtitles.
                    val src = MediaItem.SubtitleConfiguration.Builder(Uri.parse(c.url))
                    src.setMimeType(MimeTypes.TEXT_VTT)
                    src.setLanguage(c.language)
                    src.setLabel(c.label)
                    captionItems.add(src.build())
                }
                val result = rslt1.buildUpon()
                result.setSubtitleConfigurations(captionItems)
                return result.build()
            } catch (ignored: Exception) {
                Log.getStackTraceString(ignored)
                return rslt1
            }
        }
    }

    companion object {
        @JvmField
        val cookieManager: CookieManager = CookieManager().apply {
            this.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER)
        }

        @JvmStatic
        fun createErrorPair(code: Int): Pair<Int, String?> {
            return Pair<Int, String?>(code, ErrorMessages.forCode(code))
        }

        @JvmStatic
        fun errorPairOf(cause: DrmSession.DrmSessionException): Pair<Int, String?> {
            val c = cause.cause ?: return createErrorPair(1250)

            if (c is NotProvisionedException) {
                return createErrorPair(1253)
            }
            if (c is ResourceBusyException) {
                return createErrorPair(6161)
            }
            if (c is MediaDrmCallbackException) {
                val ex = c.cause

                if (ex is KeysExpiredException) {
                    return createErrorPair(6187)
                }

                if (ex is PlayerException) {
                    // requestType 2 marks a key request, which gets its own codes. A 503 gives
                    // 5152 for a key request and 6179 otherwise; a 404 gives 2005 or 6178.
                    val keyReq = ex.requestType == 2
                    val rspCause = ex.cause

                    if (rspCause is HttpDataSource.InvalidResponseCodeException) {
                        if (rspCause.responseCode >= 400 && rspCause.responseCode < 500) {
                            return if (keyReq) createErrorPair(2005) else createErrorPair(6178)
                        } else if (rspCause.responseCode >= 500 && rspCause.responseCode < 600) {
                            return if (keyReq) createErrorPair(5152) else createErrorPair(6179)
                        } else {
                            return if (keyReq) createErrorPair(5153) else createErrorPair(6197)
                        }
                    }
                    // Handshake failures ignore the request type: a certificate cause gives 5154,
                    // any other gives 5156.
                    if (rspCause is SSLHandshakeException) {
                        return if (rspCause.cause is CertificateException) createErrorPair(5154)
                        else createErrorPair(5156)
                    }
                    // Checked after the HTTP and SSL cases because those exceptions are also
                    // IOExceptions and would otherwise land here.
                    if (rspCause is IOException) {
                        return if (keyReq) createErrorPair(5151) else createErrorPair(6198)
                    }

                    // A positive errorCode from the exception wins, together with its own message;
                    // otherwise the HTTP status range decides.
                    if (ex.errorCode > 0) {
                        return Pair.create(ex.errorCode, ex.errorMessage)
                    } else if (ex.httpStatus >= 400 && ex.httpStatus < 500) {
                        return if (keyReq) createErrorPair(2005) else createErrorPair(6178)
                    } else if (ex.httpStatus >= 500 && ex.httpStatus < 600) {
                        return if (keyReq) createErrorPair(5152) else createErrorPair(6179)
                    } else {
                        return if (keyReq) createErrorPair(5150) else createErrorPair(6177)
                    }
                }
                return createErrorPair(1250)
            }

            if (c is MediaCryptoException) {
                return createErrorPair(6163)
            }
            if (c is DeniedByServerException) {
                return createErrorPair(6164)
            }

            // Matched on message text, with the first match winning and 6156 otherwise. This check
            // must stay above the IllegalStateException one below, since MediaDrmStateException is
            // a subclass of it.
            if (c is MediaDrm.MediaDrmStateException) {
                val msg = c.message
                if (msg != null && msg.contains("Failed to get provision request")) {
                    return createErrorPair(6176)
                }
                if (msg != null && msg.contains("Failed to handle provision response")) {
                    return createErrorPair(6181)
                }
                if (msg != null && msg.contains("Failed to get key request")) {
                    return createErrorPair(6166)
                }
                if (msg != null && msg.contains("Failed to handle key response")) {
                    return createErrorPair(6172)
                }
                if (msg != null && msg.contains("Failed to restore keys")) {
                    return createErrorPair(6186)
                }
                return createErrorPair(6156)
            }
            if (c is MediaDrmResetException) {
                return createErrorPair(6157)
            }

            // The unsupported-uuid case returns 1250, the same code as an unrecognized cause;
            // every other IllegalStateException gives 6155.
            if (c is java.lang.IllegalStateException) {
                val m = c.message
                if (m != null && m.contains("Media does not support uuid")) {
                    return createErrorPair(1250)
                }
                return createErrorPair(6155)
            }

            return createErrorPair(1250)
        }
    }
}
