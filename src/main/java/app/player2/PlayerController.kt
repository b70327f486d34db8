/*
 * Wraps a media3 Player behind the PlayerApi interface, turning a LoadRequest into a prepared
 * media item and relaying player events to registered PlaybackListener objects. Work is split
 * between a main-looper Handler, whose handleMessage is a switch on integer message codes, and a
 * worker HandlerThread used for saving resume positions. A typical run goes message 2 →
 * startPlayback → prepareSource → (restorePlayback) → scheduleLoad → message 101, and load or
 * playback failures come back in as messages 1, 103 or 108. Track choices are kept in
 * trackParameters, a local copy that each change rebuilds and then pushes back to the player. Both
 * stop and release rely on context still being set, so stop must run before release.
 */
package app.player2

import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.session.MediaController
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import app.analytics.EventLogger
import app.playerui.VdoInitParams
import api.PlaybackListener
import api.PlaybackStatus
import api.PlayerApi
import api.PlayerViewHolder
import callback.CaptionCallback
import app.events.ErrorMessages
import config.ErrorMessage
import core.ErrorCatalog
import core.FormatSupport
import core.SecurityLevel
import app.holder.TypedHolder
import model.CaptionTrack
import model.CaptionsState
import model.ErrorDescription
import model.PlayerStateHolder
import model.Track
import progress.ProgressSource
import app.security.Watchdog
import reporting.ErrorReporter
import session.SessionPreferences
import storage.PlaybackDatabase
import util.Utils

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.sqlite.SQLiteException
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.os.Parcel
import android.util.Base64
import android.util.Log
import android.util.Pair
import android.view.SurfaceView

import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.drm.UnsupportedDrmException

import java.io.UnsupportedEncodingException
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

import org.json.JSONException
import org.json.JSONObject

/**
 * Subclasses supply the player-specific parts: building the MediaItem, configuring a request,
 * refreshing a license, mapping ExoPlaybackException, and optionally a custom MediaSource.
 */
abstract class PlayerController(
    context: Context?,
    player: Player?,
    surfaceView: SurfaceView?,
    analyticsSink: EventLogger?
) : Handler.Callback, ProgressSource, PlayerApi {
    /**
     * Returned as-is by getCaptionsState and cleared by stop.
     */
    @JvmField
    var captionsState: CaptionsState? = null

    /**
     * Filled by restorePlayback from the request's playbackInfo or videoId, and used as the key
     * for the resume store.
     */
    @JvmField
    var mediaId: String? = null

    @JvmField
    var tag: String? = null

    @JvmField
    var extra: String? = null

    /**
     * Read by the near-end check in restorePlayback and by the clipping condition in
     * prepareSource; stop resets it to 0.
     */
    @JvmField
    var durationMs: Long = 0

    @JvmField
    var contextRef: WeakReference<*>? = null

    @JvmField
    var config: PlayerStateHolder? = null

    @JvmField
    var watchdog: Watchdog? = null

    @JvmField
    var viewRef: WeakReference<*>? = null

    @JvmField
    var surfaceRef: WeakReference<*>? = null

    /**
     * Local copy of the player's TrackSelectionParameters. startPlayback takes it from the player,
     * and each change here is rebuilt with buildUpon and then assigned back to the player.
     */
    @JvmField
    var trackParameters: TrackSelectionParameters? = null

    /**
     * The active load request. Most methods return early or throw while it is null, and stop
     * clears it.
     */
    @JvmField
    var initData: LoadRequest? = null

    /**
     * Set by prepareSource from the request's tracks when no license is required, and to null when
     * one is.
     */
    @JvmField
    var offlineTracks: Array<Track>? = null

    @JvmField
    var autoPlay = true

    @JvmField
    var playbackMode: SecurityLevel = SecurityLevel.L1

    /**
     * Held by restorePlayback for its entire body, so two restore calls cannot interleave their
     * reads and writes of mediaId and the resume store.
     */
    @JvmField
    val lock: Any = Any()

    @JvmField
    var paused: Boolean = false

    @JvmField
    val sessionMap: ConcurrentHashMap<Any, Any> = ConcurrentHashMap<Any, Any>()

    /**
     * Volatile because the flags below are written on the main looper and may be read from other
     * threads.
     */
    @Volatile
    @JvmField
    var state: Int = 1

    /**
     * Guards scheduleLoad so message 101 is sent only once per load; stop resets it.
     */
    @Volatile
    @JvmField
    var loadRequested = false

    /**
     * Set by message 101 or by the first load error. Message 108 reads it to route an error either
     * to 1 (before load) or to 103 (after load).
     */
    @Volatile
    @JvmField
    var loaded = false

    /**
     * Set by stop. Messages 1, 2, 101, 103 and 106 then return without acting.
     */
    @Volatile
    @JvmField
    var stopped = false

    @JvmField
    var suspended: Boolean = false

    @JvmField
    var lastSeekMs: Long = 0

    @JvmField
    var captionsVisible = false

    /**
     * Both receivers are registered in init and unregistered in stop, and use the same receiver
     * class with a different second argument.
     */
    @JvmField
    val settingsReceiver = PlaybackEventReceiver(this, 0)

    @JvmField
    val exceptionReceiver = PlaybackEventReceiver(this, 1)

    /**
     * Posted by scheduleLoad and dropped by release. Any earlier queued copy is removed first, so
     * only one is pending.
     */
    @JvmField
    var startLoadTask: ProgressPoller? = ProgressPoller(this)

    @JvmField
    var eventListener: PlayerEventListener? = PlayerEventListener(this)

    @JvmField
    var context: Context? = context

    @JvmField
    var surfaceView: SurfaceView? = surfaceView

    @JvmField
    val player: Player? = player

    /**
     * Runs on the main looper with this object as its callback, so every message code handled in
     * handleMessage runs on the main thread.
     */
    @JvmField
    var handler: Handler? = Handler(Looper.getMainLooper(), this)

    @JvmField
    val handlerThread: HandlerThread = HandlerThread("StreamExo")

    /**
     * Bound to handlerThread's looper in init, and used by seekTo to post PositionUpdateTask off
     * the main thread.
     */
    @JvmField
    var workerHandler: Handler?

    @JvmField
    val listeners = CopyOnWriteArraySet<PlaybackListener>()

    /**
     * Caption tracks parsed from the request's captions data. fetchSelectedCaption indexes into it
     * by position.
     */
    @JvmField
    val captionTracks: ArrayList<CaptionTrack> = ArrayList<CaptionTrack>()

    @JvmField
    val analyticsSink: EventLogger? = analyticsSink

    @JvmField
    val resumeStore: PlaybackDatabase

    /**
     * The thread has to be started before its looper is read, so the worker handler is built only
     * after start(). A null context fails here at the first non-null assertion.
     */
    init {
        handlerThread.start()
        workerHandler = Handler(handlerThread.looper)
        resumeStore = PlaybackDatabase.getInstance(context!!)
        // The receivers are registered through LocalBroadcastManager, so they only see broadcasts
        // sent through the same manager inside this app.
        val filter = IntentFilter("action_vdo_playback_exception")
        LocalBroadcastManager.getInstance(context!!).registerReceiver(exceptionReceiver, filter)
        val settingsFilter = IntentFilter()
        settingsFilter.addAction("action_vdo_tc_tp")
        settingsFilter.addAction("server_resume_setting_action")
        settingsFilter.addAction("enf_blocked_action")
        LocalBroadcastManager.getInstance(context).registerReceiver(settingsReceiver, settingsFilter)
    }

    /**
     * Picks the start position from four possible sources and seeks there: 1 is the SDK's explicit
     * start (or seekPositionMs), 2 is the server range in p, 3 is the client's stored resume row,
     * and 4 means none. An example: a stored row "42000" with no range in p gives storedPos 42000
     * and source 3. If the request has no explicit start and resume is enabled, the player then
     * seeks to 42000 and "CLIENT" is logged.
     */
    fun restorePlayback(p: PlaybackRange) {
        synchronized(this.lock) {
            // Without a request there is nothing to restore, and the lock is released on return.
            val request = this.initData ?: return

            try {
                val params = request.config
                val playbackInfo = params.playbackInfo
                if (playbackInfo == null) {
                    this.mediaId = params.videoId
                } else {
                    // When playbackInfo is present it takes priority over videoId as the source of
                    // the media id. Encoding or JSON failures are logged, and mediaId keeps its
                    // earlier value.
                    this.mediaId = Utils.mediaIdFrom(playbackInfo)
                }
            } catch (e: UnsupportedEncodingException) {
                Log.getStackTraceString(e)
            } catch (e: JSONException) {
                Log.getStackTraceString(e)
            }

            // The stored entry's first element is the position as a string, and its second is the
            // last-played Date.
            val pair = if (this.mediaId != null) this.resumeStore.getResumeEntry(this.mediaId) else null
            var storedPos = -1
            var source = 0

            if (pair != null) {
                try {
                    // Source is set to 4 before parsing, so a failed cast or toInt leaves it at 4
                    // with storedPos -1.
                    source = 4
                    val posStr = pair.first as String
                    val playedDate = pair.second as Date
                    storedPos = posStr.toInt()
                    source = 3
                    // The range start replaces the stored position only when end is non-zero and
                    // the time since the last play, in milliseconds, is greater than end. For
                    // example, end 3600000 and a last play two hours ago gives diff 7200000, so
                    // start is used with source 2.
                    if (p.hasRange) {
                        val start = p.start
                        val end = p.end
                        val diff = System.currentTimeMillis() - playedDate.time
                        if (end != 0L && end < diff) {
                            storedPos = start.toInt()
                            source = 2
                        } else {
                            source = 3
                        }
                    } else {
                        source = 3
                    }
                } catch (e: Exception) {
                    storedPos = -1
                }
            } else {
                // With no stored row, the range start is used when there is one, and otherwise 0
                // with source 4.
                if (p.hasRange) {
                    storedPos = p.start.toInt()
                    source = 2
                } else {
                    source = 4
                    storedPos = 0
                }
                // With no stored entry and a known mediaId, a row is created holding the chosen start and the current
                // time in "yyyy-MM-dd HH:mm:ss" in the default locale, so the next call finds an
                // entry.
                val cv = ContentValues()
                cv.put("mediaId", this.mediaId)
                cv.put("position", storedPos.toString())
                cv.put(
                    "last_played_at",
                    SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss",
                        Locale.getDefault()
                    )
                        .format(Date())
                )

                try {
                    // The row is written only when mediaId is known. An SQLite failure is logged
                    // and playback goes on with the position chosen above.
                    if (this.mediaId != null) this.resumeStore.insert("auto_resume", cv)
                } catch (e: SQLiteException) {
                    Log.getStackTraceString(e)
                }
            }

            val initInfo = this.initData!!
            val params = initInfo.config
            // seekPositionMs is the starting value. When clipping is off it is replaced by
            // startTimeMs.
            var startPosition = params.seekPositionMs
            if (params.clipEnabled) {
                val clipStart = params.startTimeMs
                // Inside a valid clip the stored position becomes relative to the clip start. For
                // example, clip 10000–60000 with stored 25000 gives 15000, while a stored 70000
                // falls outside and gives 0.
                if (clipStart > 0L) {
                    val clipEnd = params.endTimeMs
                    if (clipEnd > 0L && clipEnd > clipStart) {
                        val pos = storedPos.toLong()
                        if (pos >= clipStart && pos <= clipEnd) {
                            storedPos = (pos - clipStart).toInt()
                        } else {
                            storedPos = 0
                        }
                    }
                }
            } else {
                startPosition = params.startTimeMs
            }

            // A positive startPositionMs on the request wins over everything else.
            val loadedPos = Math.max(initInfo.startPositionMs, 0)
            var serverResume = false
            // Stored resume positions are used when either the request enables resume or the
            // player settings have playback.resumeEnabled equal to TRUE.
            if (!this.initData!!.config.resumeEnabled) {
                val resumeSetting = java.lang.Boolean.TRUE
                val settings = this.config!!.settings
                val playback = settings.playback
                if (resumeSetting == playback.resumeEnabled) {
                    serverResume = true
                }
            } else {
                serverResume = true
            }

            if (loadedPos > 0) {
                startPosition = loadedPos.toLong()
                // A positive loadedPos comes from the SDK's startPositionMs, reported as source 1.
                source = 1
            } else if (startPosition < 0L) {
                if (serverResume) {
                    startPosition = storedPos.toLong()
                } else {
                    startPosition = 0L
                }
            } else {
                source = 1
            }

            // For non-live media, a start within 5000 ms of durationMs restarts from 0. For
            // example, duration 120000 and start 117000 give 3000 ≤ 5000, so the seek goes to 0.
            // While durationMs is still 0, any start of -5000 or more also gives 0.
            if (!this.initData!!.isLive && this.durationMs - startPosition <= 5000L) {
                this.player!!.seekTo(0L)
            } else {
                this.player!!.seekTo(startPosition)
            }
            // playWhenReady comes from the request after the seek, so playback does not begin
            // before the chosen position is set.
            this.player!!.setPlayWhenReady(this.initData!!.playWhenReady)

            // Nothing is reported for source 4, for a start of 0, or without an analytics sink.
            if (source != 4 && startPosition != 0L) {
                val sink = this.analyticsSink
                val sourceName: String?
                when (source) {
                    1 -> sourceName = "SDK"
                    2 -> sourceName = "SERVER"
                    3 -> sourceName = "CLIENT"
                    4 -> sourceName = "NONE"
                    else -> throw NullPointerException()
                }
                sink?.logEvent("resumeSource", sourceName)
            }
        }
    }

    /**
     * Sizes the view's containers for a new video size. Unknown or non-positive sizes are ignored,
     * and so is a view whose aspect ratio is locked.
     */
    fun applyVideoSize(videoSize: VideoSize) {
        val holder = (this.viewRef!!.get() as PlayerViewHolder?) ?: return
        if (videoSize == VideoSize.UNKNOWN) return
        val width = videoSize.width
        if (width <= 0 || (videoSize.height <= 0)) return
        val height = videoSize.height
        val view = holder.playerView
        if (width > 0 && height > 0 && !view.aspectRatioLocked) {
            // A pixel aspect ratio that is not positive (including NaN, since the comparison is
            // false) is treated as square pixels.
            var rectifiedPar = videoSize.pixelWidthHeightRatio
            if (!(rectifiedPar > 0.0f)) {
                rectifiedPar = 1.0f
            }
            // For example, 1920×1080 with ratio 1.0 gives 1.777…, and 720×576 with ratio 1.4222
            // gives about 1.777 as well.
            val computedRatio = rectifiedPar * width / height
            view.videoAspectRatio = computedRatio
            val positionModel = view.resizeMode
            val contentContainer = view.contentContainer ?: return
            val videoContainer = view.videoContainer ?: return
            val audioContainer = view.audioContainer ?: return
            if (computedRatio == 0.0f) return
            // In resize mode 1 the video and content containers take the computed ratio, and the
            // audio container is updated only when an audio ratio is known. Mode 2 sets -1 on all
            // three containers, and any other mode leaves them as they are.
            if (positionModel == 1) {
                videoContainer.setAspectRatio(computedRatio)
                contentContainer.setAspectRatio(view.videoAspectRatio)
                if (view.audioAspectRatio == 0.0f) return
                audioContainer.setAspectRatio(view.audioAspectRatio)
                return
            }
            if (positionModel != 2) return
            videoContainer.setAspectRatio(-1.0f)
            contentContainer.setAspectRatio(-1.0f)
            audioContainer.setAspectRatio(-1.0f)
        }
    }

    abstract fun createPlayer(userAgent: String?, securityLevel: SecurityLevel): MediaItem

    /**
     * Applies one track choice to the player. There are two sentinels, captions off and adaptive
     * video. Any other track is matched by type and group id against the player's current groups
     * and forced with an override.
     */
    fun selectTrack(track: Track) {
        val activePlayer = this.player ?: return
        val parameters = this.trackParameters ?: return
        if (track === Track.CAPTIONS_DISABLED) {
            // Type 3 is the text track type, so disabling it turns captions off without removing
            // any override.
            this.trackParameters = parameters.buildUpon().setTrackTypeDisabled(3, true).build()
            activePlayer.trackSelectionParameters = this.trackParameters!!
        } else if (track === Track.ADAPTIVE_VIDEO) {
            // Clearing the video (type 2) overrides and both force flags gives the track selector
            // free adaptive choice again.
            this.trackParameters = parameters.buildUpon().clearOverridesOfType(2).setForceLowestBitrate(false).setForceHighestSupportedBitrate(false).build()
            activePlayer.trackSelectionParameters = this.trackParameters!!
        } else {
            val id = track.id
            // The low 5 bits of the id are the index within the group. For example, id 0x43 gives
            // index 3.
            val trackIndex = id and 0x1F
            if (((id shr 5) and 0xFF) < 0 || trackIndex < 0) {
                val locale = Locale.US
                return
            } else {
                val mappedTracks = activePlayer.currentTracks.groups
                val rendererType: Int
                when (track.type) {
                    1 -> rendererType = 1
                    2 -> rendererType = 2
                    3 -> rendererType = 3
                    else -> rendererType = -1
                }
                // The first current group with the same renderer type and group id is used. If
                // none matches, nothing changes.
                var trackGroupEntry: Tracks.Group? = null
                val iterator = mappedTracks.listIterator(0)
                while (iterator.hasNext()) {
                    val entry = iterator.next() as Tracks.Group
                    val group = entry.mediaTrackGroup
                    if (group.type == rendererType && group.id == track.groupId) {
                        trackGroupEntry = entry
                        break
                    }
                }
                if (trackGroupEntry == null) return
                if (rendererType != -1) {
                    val trackGroup = trackGroupEntry.mediaTrackGroup
                    // Existing overrides for the type are cleared first, so only one override per
                    // type exists, and the type is re-enabled in case captions were turned off
                    // before.
                    this.trackParameters = this.trackParameters!!.buildUpon().clearOverridesOfType(rendererType).setTrackTypeDisabled(rendererType, false).addOverride(TrackSelectionOverride(trackGroup, trackIndex)).build()
                    activePlayer.trackSelectionParameters = this.trackParameters!!
                    if (rendererType == 2) {
                        val bitrate = trackGroup.getFormat(trackIndex).bitrate
                        SessionPreferences.getInstance()
                        val ctx = this.context!!
                        val tracks = this.getAvailableTracks()
                        var maxBitrate = 0
                        val iter = tracks.iterator()
                        while (iter.hasNext()) {
                            val t = iter.next()
                            if (t.type == 2) {
                                val br = t.bitrate
                                if (maxBitrate < br) {
                                    maxBitrate = br
                                }
                            }
                        }
                        // The saved cap is the chosen bitrate plus 1,000,000 when it is the
                        // highest video bitrate available, and otherwise plus 50,000. For example,
                        // choosing 800000 when the top is 2000000 saves 850000.
                        val secondaryBitrate = bitrate + (if (bitrate == maxBitrate) 1000000 else 50000)
                        ctx.getSharedPreferences("com_ralronia_aegis_session", 0).edit().putInt("quality", secondaryBitrate).apply()
                    }
                }
            }
        }
    }

    /**
     * Logs one "trackSupport" event with the track's type, codec, size and support flag. The
     * analytics sink has to be non-null, and the caller in message 101 checks for that first.
     */
    fun reportTrack(track: Track, supported: String?) {
        try {
            val details = JSONObject()
            details.put("type", track.type)
            details.put("codec", track.codec)
            details.put("height", track.height)
            details.put("width", track.width)
            details.put("supported", supported)
            this.analyticsSink!!.logEvent("trackSupport", details.toString())
        } catch (e: JSONException) {
            e.message
        }
    }

    /**
     * Sends message 101 once per load. Its Boolean becomes newSession in handleMessage, so false
     * there also triggers the video-track scan.
     */
    fun scheduleLoad(silent: Boolean) {
        if (!this.loadRequested) {
            this.loadRequested = true
            this.handler!!.obtainMessage(101, java.lang.Boolean.valueOf(silent)).sendToTarget()
            // Any pending copy of the poller is removed before posting, so only one copy sits in
            // the queue.
            this.handler!!.removeCallbacks(startLoadTask!!)
            this.handler!!.post(startLoadTask!!)
        }
    }

    /**
     * Drops references and shuts down both handlers. Receivers are not unregistered here (stop
     * does that), and stop needs context, so it has to be called first.
     */
    open fun release() {
        this.context = null
        this.listeners.clear()
        this.captionTracks.clear()
        this.contextRef = null
        this.surfaceView = null
        this.viewRef = null
        this.surfaceRef = null
        this.eventListener = null
        this.handler!!.removeCallbacksAndMessages(null)
        this.startLoadTask = null
        this.handler = null
        this.workerHandler!!.removeCallbacksAndMessages(null)
        // quitSafely lets messages already due on the worker thread finish before its looper
        // stops.
        this.handlerThread.quitSafely()
        this.workerHandler = null
    }

    abstract fun configure(request: LoadRequest?)

    /** A media source of the controller's own for the item, or null to hand the item to the player. */
    open fun createMediaSource(mediaItem: MediaItem): androidx.media3.exoplayer.source.MediaSource? = null

    abstract fun refreshLicense()

    abstract val result: PlayerStateHolder?

    fun isLooping(): Boolean {
        // Any repeat mode other than off counts as looping, including REPEAT_MODE_ALL.
        return this.player != null && this.player.repeatMode != Player.REPEAT_MODE_OFF
    }

    fun setLooping(looping: Boolean) {
        this.player?.repeatMode = if (looping) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
    }

    abstract fun toPlaybackError(error: ExoPlaybackException): PlaybackError

    /**
     * Decodes captions JSON from Base64 (flag 2 is NO_WRAP) as UTF-8 and parses it into caption
     * tracks. An empty result adds nothing.
     */
    @Throws(UnsupportedEncodingException::class, JSONException::class)
    fun loadCaptions(captionJsonBase64: String) {
        val decoded = String(Base64.decode(captionJsonBase64, 2), Charsets.UTF_8)
        val parsed = Utils.parseCaptions(decoded)
        if (parsed.isEmpty()) return
        // Adding to the list is posted to the main handler, so captionTracks is changed only on
        // the main thread, and the list is not yet updated when this returns.
        this.handler!!.post { this.captionTracks.addAll(parsed) }
    }

    /**
     * Builds and prepares the media item for initData. It first applies caption-language and
     * bitrate preferences to trackParameters, then attaches metadata extras and clipping, and for
     * some content restores the start position straight away.
     */
    fun prepareSource() {
        if (this.initData == null) return
        if (!this.initData!!.isLive) {
            // For non-live media that needs a license, the license is refreshed before the item is
            // built, and offline tracks are not kept.
            if (this.initData!!.loadOptions.isLicenseRequired()) {
                this.refreshLicense()
            }
            this.offlineTracks = if (this.initData!!.loadOptions.isLicenseRequired()) null else this.initData!!.tracks
        }

        val tracks = this.captionTracks
        val matched = Utils.findDefaultCaption(this.context, tracks)
        val request = this.initData
        val chosenCaption = request!!.config.captionLanguage
        SessionPreferences.getInstance()
        val savedLang = this.context!!.getSharedPreferences("com_ralronia_aegis_session", 0).getString("caption", null)

        var hasSaved = false
        for (track in tracks) {
            if (track.language == savedLang) {
                hasSaved = true
                break
            }
        }

        // Caption language priority: first the saved language (for non-live media with
        // rememberCaption on, and only if a caption track has that language), then the request's
        // captionLanguage, then the config's, then the default found by Utils.
        if (!this.initData!!.isLive && this.config!!.settings.playback.rememberCaption && hasSaved) {
            this.trackParameters = this.trackParameters!!.buildUpon().setPreferredTextLanguage(savedLang).build()
            this.player!!.trackSelectionParameters = this.trackParameters!!
        } else {
            val defaultCaption = request.captionLanguage
            if (defaultCaption != null) {
                this.trackParameters = this.trackParameters!!.buildUpon().setPreferredTextLanguage(defaultCaption).build()
                this.player!!.trackSelectionParameters = this.trackParameters!!
            } else if (!Utils.isEmpty(chosenCaption)) {
                this.trackParameters = this.trackParameters!!.buildUpon().setPreferredTextLanguage(chosenCaption).build()
                this.player!!.trackSelectionParameters = this.trackParameters!!
            } else if (matched != null && !Utils.isEmpty(matched.language)) {
                this.trackParameters = this.trackParameters!!.buildUpon().setPreferredTextLanguage(matched.language).build()
                this.player!!.trackSelectionParameters = this.trackParameters!!
            }
        }

        // Bitrate caps apply only to non-live media that needs no license.
        if (!this.initData!!.isLive && !this.initData!!.loadOptions.isLicenseRequired()) {
            var qualitySettled = false
            val preferredBitrate = this.initData!!.config.preferredBitrateKbps
            val qualityPreference = java.lang.Boolean.TRUE

            if (qualityPreference == java.lang.Boolean.FALSE) {
                SessionPreferences.getInstance()
                val ctx = this.context!!
                val restoredQuality = ctx.getSharedPreferences("com_ralronia_aegis_session", 0).getInt("quality", 0)
                if (restoredQuality > 0) {
                    qualitySettled = true
                    this.trackParameters = this.trackParameters!!.buildUpon().setMaxVideoBitrate(restoredQuality).build()
                    this.player!!.trackSelectionParameters = this.trackParameters!!
                }
            } else if (preferredBitrate > 0 && preferredBitrate < Int.MAX_VALUE) {
                // The preferred value is in kbps, so 1500 becomes a 1,500,000 bps cap.
                // Int.MAX_VALUE is excluded, which means "no preference".
                this.trackParameters = this.trackParameters!!.buildUpon().setMaxVideoBitrate(preferredBitrate * 1000).build()
                this.player!!.trackSelectionParameters = this.trackParameters!!
            } else {
                try {
                    // As a fallback, desiredBitrate from the metadata JSON, also in kbps, caps the
                    // bitrate. Missing or invalid JSON is logged and leaves no cap.
                    val meta = this.initData!!.metadataJson
                    val obj = JSONObject(meta ?: throw JSONException("null not allowed"))
                    val bitrate = obj.optInt("desiredBitrate")
                    if (bitrate > 0) {
                        this.trackParameters = this.trackParameters!!.buildUpon().setMaxVideoBitrate(bitrate * 1000).build()
                        this.player!!.trackSelectionParameters = this.trackParameters!!
                    }
                } catch (e: JSONException) {
                    Log.getStackTraceString(e)
                }
            }
            // The force flags always get set here, which overrides any force flags left from
            // earlier in this method.
            this.trackParameters = this.trackParameters!!.buildUpon()
                .setForceHighestSupportedBitrate(this.initData!!.config.highBitrateFlag)
                .setForceLowestBitrate(this.initData!!.config.fixedBitrateFlag || qualitySettled)
                .build()
            this.player!!.trackSelectionParameters = this.trackParameters!!
        }

        val userAgent = Utils.userAgent(this.context, "StreamExo")
        Handler(Looper.getMainLooper())
        var mediaItem = this.createPlayer(userAgent, this.playbackMode)
        var mediaMetadata: MediaMetadata?
        val extras = Bundle()
        if (!this.initData!!.isLive) {
            extras.putBoolean("isOffline", this.initData!!.loadOptions.isLicenseRequired())
        }
        extras.putString("metaData", this.initData!!.metadataJson)
        extras.putString("mediaId", this.initData!!.config.videoId)
        // The init params travel as a Base64 string of their parcelled bytes.
        val initParams = this.initData!!.config
        // The bytes come from Parcel.marshall, so decoding them needs the same parcelable class.
        val parcel = Parcel.obtain()
        parcel.writeParcelable(initParams, 0)
        val parcelBytes = parcel.marshall()
        parcel.recycle()
        val encodedParams = Base64.encodeToString(parcelBytes, 0)
        extras.putString("vdoInitParams", encodedParams)
        extras.putBoolean("isAudio", this.config!!.audioOnly)
        try {
            // customMetadata, if present, supplies title, description and artwork. Otherwise they
            // come from the metadata JSON and the first poster URL. A JSON failure leaves the item
            // without metadata.
            val metaDataParser = TypedHolder(this.initData!!.metadataJson)
            val metaObject = metaDataParser.value as JSONObject
            val customMetadata = this.initData!!.config.customMetadata
            var title: String?
            if (customMetadata != null) {
                title = customMetadata.title
            } else {
                title = metaObject.optString("title")
            }
            var description: String?
            if (customMetadata != null) {
                description = customMetadata.description
            } else {
                description = metaObject.optString("description")
            }
            var artworkUri: Uri? = null
            if (customMetadata != null) {
                artworkUri = customMetadata.artworkUri
            } else if (metaDataParser.posterUrls() != null && metaDataParser.posterUrls().size >= 1) {
                artworkUri = Uri.parse(metaDataParser.posterUrls()[0])
            }
            val metadataBuilder = MediaMetadata.Builder()
            metadataBuilder.setArtworkUri(artworkUri)
            metadataBuilder.setTitle(title)
            metadataBuilder.setDisplayTitle(title)
            metadataBuilder.setDescription(description)
            metadataBuilder.setExtras(extras)
            mediaMetadata = metadataBuilder.build()
        } catch (e: JSONException) {
            Log.getStackTraceString(e)
            mediaMetadata = null
        }

        if (mediaMetadata != null) {
            val builder = mediaItem.buildUpon()
            builder.setMediaMetadata(mediaMetadata)
            mediaItem = builder.build()
        }

        val startOffset = this.initData!!.config.startTimeMs
        // Clipping is considered only when the start is below durationMs and either a positive
        // start or a positive end is set.
        if (startOffset < durationMs && (startOffset > 0L || this.initData!!.config.endTimeMs > 0L)) {
            val safeStart = Math.max(startOffset, 0L)
            val clipParams = this.initData!!.config
            var safeEnd = clipParams.endTimeMs
            // An unset or huge end becomes Long.MIN_VALUE, which media3 reads as end of source.
            // msToUs passes that value through unchanged.
            if (safeEnd <= 0L || safeEnd >= 2147483647L) {
                safeEnd = Long.MIN_VALUE
            }

            if (clipParams.clipEnabled) {
                val builder = mediaItem.buildUpon()
                val clipProps = MediaItem.ClippingConfiguration.Builder()
                val startUs = Util.msToUs(safeStart)
                clipProps.setStartPositionUs(startUs)
                val endUs = Util.msToUs(safeEnd)
                clipProps.setEndPositionUs(endUs)
                val clippingConfig = clipProps.build()
                builder.setClippingConfiguration(clippingConfig)
                mediaItem = builder.build()
            }
        }

        this.player!!.repeatMode = this.initData!!.repeatMode
        this.player!!.playWhenReady = this.initData!!.config.autoPlay
        // A subclass source replaces the plain media item. That path casts the player to
        // ExoPlayer.
        val source = createMediaSource(mediaItem)
        if (source != null) (this.player as ExoPlayer).setMediaSource(source) else
        this.player!!.setMediaItem(mediaItem)
        this.player!!.prepare()

        // The first entry of the metadata's "tech" array is read. A missing or empty array is
        // ignored and leaves it null.
        var primaryTech: String? = null
        try {
            val metaString = this.initData!!.metadataJson
            val metaObj = JSONObject(metaString ?: throw JSONException("null not allowed"))
            val techArray = metaObj.getJSONArray("tech")
            val techList = arrayOfNulls<String>(techArray.length())
            for (i in 0..<techArray.length()) {
                techList[i] = techArray.getString(i)
            }
            primaryTech = techList[0]
        } catch (ignored: Exception) {
        }

        // For live media, "h6" tech or licensed content, the start position is restored straight
        // away with an empty range.
        if (this.initData!!.isLive || "h6".equals(primaryTech, ignoreCase = true) || (this.initData!!.loadOptions != null && this.initData!!.loadOptions.isLicenseRequired())) {
            this.restorePlayback(PlaybackRange())
        }
    }

    /**
     * Lists every track the player reports as supported. Text tracks without a label and video
     * tracks without a positive bitrate are skipped, and video must also pass FormatSupport.
     */
    fun getAvailableTracks(): Array<Track> {
        val activePlayer = this.player ?: return arrayOf<Track>()
        val result = ArrayList<Track>()
        // groupIdx counts every group, including those that yield no track, so indexes stay
        // aligned with the positions in currentTracks.groups.
        var groupIdx = 0
        val iter = activePlayer.currentTracks.groups.listIterator(0)
        while (iter.hasNext()) {
            val entry = iter.next() as Tracks.Group
            val trackGroup = entry.mediaTrackGroup
            val rendererType = trackGroup.type
            for (sel in 0..<trackGroup.length) {
                if (entry.isTrackSupported(sel, true)) {
                    val fmt = trackGroup.getFormat(sel)
                    if (rendererType == 3 && fmt.label == null) continue
                    if (rendererType == 2 && fmt.bitrate <= 0) {
                        continue
                    }
                    val trackObj = Utils.createTrack(groupIdx, trackGroup.id, sel, rendererType, fmt)
                    if (rendererType != 2 || FormatSupport.isSupported(this.context, fmt)) {
                        result.add(trackObj)
                    }
                }
            }
            groupIdx = groupIdx + 1
        }
        return result.toTypedArray()
    }

    /**
     * Lists the selected tracks of the selected groups, keyed by each group's position in
     * currentTracks. Unlike getAvailableTracks, FormatSupport is not checked here.
     */
    fun getSelectableTracks(): Array<Track> {
        val activePlayer = this.player ?: return arrayOf<Track>()
        val eligible = HashMap<Int, Tracks.Group>()
        var g = 0
        val groupIterator = activePlayer.currentTracks.groups.listIterator(0)
        while (groupIterator.hasNext()) {
            val entry = groupIterator.next() as Tracks.Group
            if (entry.isSelected) {
                eligible.put(g, entry)
            }
            g = g + 1
        }

        val result = ArrayList<Track>()

        // HashMap iteration order does not follow group index, so tracks may come out in any group
        // order.
        for (entry in eligible.entries) {
            val trackGroup = entry.value.mediaTrackGroup
            val rendererType = trackGroup.type
            val groupId = trackGroup.id
            for (sel in 0..<trackGroup.length) {
                if (entry.value.isTrackSelected(sel)) {
                    val fmt = trackGroup.getFormat(sel)
                    if (rendererType == 3 && fmt.label == null) continue
                    if (rendererType == 2 && fmt.bitrate <= 0) {
                        continue
                    }
                    val trackObj = Utils.createTrack(entry.key, groupId, sel, rendererType, fmt)
                    result.add(trackObj)
                }
            }
        }
        return result.toTypedArray()
    }

    /**
     * Quality can be switched only when no bitrate is forced, the content needs no license, and
     * more than one video track is currently selected.
     */
    fun canSwitchQuality(): Boolean {
        val parameters = this.trackParameters ?: return false
        if (parameters.forceHighestSupportedBitrate || parameters.forceLowestBitrate) return false
        var offline = false
        if (this.initData != null) {
            val source = this.initData!!.loadOptions
            if (source != null && source.isLicenseRequired()) offline = true
        }
        if (offline) return false

        val tracks: Array<Track> = this.getSelectableTracks()
        var multiQuality = 0

        val iter = tracks.iterator()
        while (iter.hasNext()) {
            val t1 = iter.next()
            if (t1.type == 2) {
                multiQuality = multiQuality + 1
            }
        }

        return multiQuality > 1
    }

    /**
     * Entry point for message 2. trackParameters is taken from the player before prepareSource,
     * because prepareSource builds on it.
     */
    fun startPlayback() {
        if (this.initData == null) return
        val activePlayer = this.player!!
        this.trackParameters = activePlayer.trackSelectionParameters

        // A request that is not preloaded resets the player and builds a new item. A preloaded one
        // keeps its item and goes straight to scheduleLoad.
        if (!this.initData!!.preloaded) {
            activePlayer.stop()
            activePlayer.clearMediaItems()
            this.prepareSource()
        }

        activePlayer.addListener(this.eventListener!!)

        // State 3 is READY. A player that is already ready gets its size and surface right away,
        // without waiting for an event.
        if (activePlayer.playbackState == 3) {
            this.applyVideoSize(activePlayer.videoSize)
            activePlayer.setVideoSurfaceView(this.surfaceView)
        }

        if (this.initData!!.preloaded) {
            this.scheduleLoad(false)
        }
    }

    final override fun isPlaying(): Boolean {
        return this.player!!.isPlaying
    }

    final override fun play() {
        if (this.player != null) {
            this.player.prepare()
            this.player.playWhenReady = true
        }
    }

    /**
     * Finds the selected caption's index among the available text tracks and fetches captionTracks
     * at the same index. This relies on both lists having the same order.
     */
    final override fun fetchSelectedCaption(target: String?, callback: CaptionCallback) {
        val tracks = this.getAvailableTracks()
        Log.i("StreamExo", tracks.size.toString() + " tracks available")

        val captionsList = ArrayList<Track>()
        for (t in tracks) {
            if (t.type == 3) {
                captionsList.add(t)
            }
        }

        val selectable = this.getSelectableTracks()
        var current: Track? = null
        val iterator = selectable.iterator()
        while (iterator.hasNext()) {
            val sel = iterator.next()
            if (sel.type == 3) {
                current = sel
                break
            }
        }

        var index = -1
        if (current != null) {
            var i = 0
            while (i < captionsList.size) {
                // Matching uses Track equality, so the selected and available copies have to
                // compare equal.
                if (captionsList.get(i) == current) {
                    index = i
                    break
                }
                i = i + 1
            }
        }
        // With no selected caption, or an index past captionTracks, onFailure(3) is called.
        if (index < 0) {
            callback.onFailure(3)
        } else if (index < this.captionTracks.size) {
            val captionUrl = this.captionTracks.get(index).url
            // The fetch runs on a new thread, so onCaption and onFailure(2) are called off the
            // main thread. Failure code 2 means an I/O error.
            Thread {
                try {
                    callback.onCaption(target, java.net.URL(captionUrl).readText())
                } catch (e: java.io.IOException) {
                    callback.onFailure(2)
                }
            }.start()
        } else {
            callback.onFailure(3)
        }
    }

    /**
     * Logs the target in whole seconds (90500 ms logs 90) and then seeks. The int conversion wraps
     * for targets above Int.MAX_VALUE ms.
     */
    final override fun seekTo(ms: Long) {
        try {
            if (this.analyticsSink != null) {
                val details = JSONObject()
                details.put("target", ms.toInt() / 1000)
                this.analyticsSink.logEvent("seekStart", details.toString())
            }
        } catch (e: Exception) {
            Log.getStackTraceString(e)
        }

        if (this.player != null) {
            this.player.seekTo(ms)
            // Requires initData to be non-null. The resume position is saved on the worker thread
            // only when a videoId exists.
            if (Utils.isEmpty(this.initData!!.config.videoId)) return
            val resumeVal = this.player.currentPosition
            this.workerHandler!!.post(PositionUpdateTask(this, resumeVal, 0))
        }
    }

    final override fun setPlaybackSpeed(speedFactor: Float) {
        if (this.player != null) {
            // A non-positive factor falls back to PlaybackParameters.DEFAULT. The second argument is always 1.0.
            this.player.playbackParameters = if (speedFactor > 0.0f) PlaybackParameters(speedFactor, 1.0f) else PlaybackParameters.DEFAULT
        }
    }

    /**
     * Maps the player's IDLE, BUFFERING, READY and ENDED states (1–4) to the same numbers, with
     * anything else or no player giving 1.
     */
    final override fun getPlaybackState(): Int {
        val activePlayer = this.player ?: return 1
        val s = activePlayer.playbackState
        if (s == 2) return 2
        if (s == 3) return 3
        return if (s == 4) 4 else 1
    }

    final override fun getPlaybackSpeed(): Float {
        return if (this.player != null) this.player.playbackParameters.speed else 1.0f
    }

    final override fun removePlaybackListener(listener: PlaybackListener?) {
        if (listener != null) {
            this.listeners.remove(listener)
        }
    }

    final override fun addPlaybackListener(listener: PlaybackListener?) {
        if (listener != null) {
            this.listeners.add(listener)
        }
    }

    /**
     * Dispatches the controller's main-thread messages. Returning false for unknown codes lets the
     * Handler's own handleMessage run.
     */
    final override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            // Load error: handled once per load because loaded is set at once. It is reported and
            // passed to every listener as code, message and cause code.
            1 -> {
                if (this.stopped) return true
                if (!this.loaded) {
                    this.loaded = true
                    val failure = msg.obj as PlaybackError
                    try {
                        if (this.analyticsSink != null) {
                            val environment = Utils.describeEnvironment(this.context)
                            ErrorReporter.reportLoadError(this.analyticsSink, "StreamExo", environment, failure)
                        }
                    } catch (e: JSONException) {
                        Log.getStackTraceString(e)
                    } catch (e: NullPointerException) {
                        Log.getStackTraceString(e)
                    }

                    for (listener in this.listeners) {
                        val request = this.initData
                        if (request != null) {
                            val code = failure.code
                            val subCode = failure.cause.code
                            val message = failure.message
                            val info = ErrorDescription(code, message, subCode)
                            listener.onLoadError(request.config, info)
                        }
                    }
                }
                return true
            }

            // Start request: startPlayback runs unless the controller is stopped or suspended.
            // Exceptions and NoClassDefFoundError become load errors through handleStartFailure.
            2 -> {
                if (!this.stopped && !this.suspended) {
                    try {
                        this.startPlayback()
                    } catch (e: Exception) {
                        this.handleStartFailure(e)
                    } catch (e: NoClassDefFoundError) {
                        this.handleStartFailure(e)
                    }
                    return true
                }
                return true
            }

            // Loaded: marks the load complete, logs it and notifies listeners. Then, when
            // newSession is false, it scans supported video tracks.
            101 -> {
                if (this.stopped) return true
                this.loaded = true
                val newSession = msg.obj as Boolean
                val sink = this.analyticsSink
                if (sink != null) {
                    try {
                        val details = JSONObject()
                        details.put("newSession", newSession)
                        sink.logEvent("loaded", details.toString())
                    } catch (e: Exception) {
                        Log.getStackTraceString(e)
                    }
                }
                for (listener in this.listeners) {
                    val request = this.initData
                    if (request != null) {
                        listener.onLoaded(request.config)
                    }
                }
                if (!newSession) {
                    val unsupported = androidx.collection.ArraySet<Track>(0)
                    val activePlayer = this.player
                    if (activePlayer != null) {
                        val supported = ArrayList<Track>()
                        val bitrates = HashSet<Int>()
                        val groupIterator = activePlayer.currentTracks.groups.listIterator(0)
                        // maxBitrate counts only tracks that pass FormatSupport, while bitrates
                        // also holds unsupported ones, so the broadcast set can contain bitrates
                        // above the cap.
                        var maxBitrate = 0
                        var groupIndex = 0
                        while (groupIterator.hasNext()) {
                            val group = groupIterator.next() as Tracks.Group
                            val trackGroup = group.mediaTrackGroup
                            val rendererType = trackGroup.type
                            if (rendererType == 2) {
                                for (sel in 0..<trackGroup.length) {
                                    if (group.isTrackSupported(sel, true)) {
                                        val fmt = trackGroup.getFormat(sel)
                                        if (fmt.bitrate > 0) {
                                            val trackObj = Utils.createTrack(groupIndex, trackGroup.id, sel, rendererType, fmt)
                                            bitrates.add(fmt.bitrate)
                                            if (!FormatSupport.isSupported(this.context, fmt)) {
                                                unsupported.add(trackObj)
                                            } else {
                                                val bitrate = trackObj.bitrate
                                                if (maxBitrate < bitrate) {
                                                    maxBitrate = bitrate
                                                }
                                                supported.add(trackObj)
                                            }
                                        }
                                    }
                                }
                            }
                            groupIndex = groupIndex + 1
                        }
                        // The video bitrate is capped at the highest supported track, so the
                        // selector never picks an unsupported higher rendition. With no supported
                        // track there is no cap.
                        if (maxBitrate != 0) {
                            this.trackParameters = this.trackParameters!!.buildUpon().setMaxVideoBitrate(maxBitrate).build()
                            activePlayer.trackSelectionParameters = this.trackParameters!!
                        }
                        val supportedTracks = supported.toTypedArray()
                        val unsupportedTracks = unsupported.toTypedArray()
                        if (sink != null) {
                            try {
                                for (t in supportedTracks) {
                                    this.reportTrack(t, "yes")
                                }
                                for (t in unsupportedTracks) {
                                    this.reportTrack(t, "no")
                                }
                            } catch (e: Exception) {
                                Log.getStackTraceString(e)
                            }
                        }
                        val intent = Intent("action_playback_data")
                        intent.putExtra("available_bitrate_set", bitrates)
                        LocalBroadcastManager.getInstance(this.context!!).sendBroadcast(intent)
                    }
                }
                // Captions are loaded after listeners hear onLoaded. Decode errors are logged and
                // playback goes on.
                val captionsData = this.initData!!.captionsData
                if (captionsData != null) {
                    try {
                        this.loadCaptions(captionsData)
                    } catch (e: JSONException) {
                        Log.getStackTraceString(e)
                    } catch (e: UnsupportedEncodingException) {
                        Log.getStackTraceString(e)
                    }
                }
                return true
            }

            102 -> return true

            // Playback error: reported, then sent to listeners with the catalog text for the code
            // when there is one, and otherwise the error's own message.
            103 -> {
                if (this.stopped) return true
                val errorInfo = msg.obj as PlaybackError
                try {
                    if (this.analyticsSink != null) {
                        val environment = Utils.describeEnvironment(this.context)
                        ErrorReporter.reportError(this.analyticsSink, environment, errorInfo)
                    }
                } catch (e: Exception) {
                    Log.getStackTraceString(e)
                }

                val messages = ErrorCatalog.getInstance(this.context).messages as HashMap<*, *>
                val hasMessage = messages.containsKey(errorInfo.code)
                val activeCode = errorInfo.code
                val notifText = if (hasMessage) (messages.get(activeCode) as ErrorMessage).text else errorInfo.message
                for (listener in this.listeners) {
                    val request = this.initData
                    if (request != null) {
                        val subCode = errorInfo.cause.code
                        val errObj = ErrorDescription(activeCode, notifText, subCode)
                        listener.onError(request.config, errObj)
                    }
                }

                return true
            }

            // Track change: the pair's two arrays go to listeners, and a wrong payload type is
            // logged and dropped.
            104 -> {
                try {
                    val pair = msg.obj as Pair<*, *>
                    @Suppress("UNCHECKED_CAST")
                    val first = pair.first as Array<Track>
                    @Suppress("UNCHECKED_CAST")
                    val second = pair.second as Array<Track>
                    for (listener in this.listeners) {
                        listener.onTracksChanged(first, second)
                    }
                } catch (e: ClassCastException) {
                    Log.getStackTraceString(e)
                }

                return true
            }

            // State change: arg1 is playWhenReady as 0 or 1, and arg2 is the playback state.
            105 -> {
                val playWhenReady = msg.arg1 != 0
                val playbackState = msg.arg2
                for (listener in this.listeners) {
                    listener.onPlayerStateChanged(playbackState, playWhenReady)
                }

                return true
            }

            106 -> {
                if (this.stopped) return true
                for (listener in this.listeners) {
                    if (this.initData != null) {
                        listener.onMediaEnded()
                    }
                }
                return true
            }

            107 -> {
                val speed = msg.obj as Float
                for (listener in this.listeners) {
                    listener.onPlaybackSpeedChanged(speed)
                }
                return true
            }

            // Raw error: routed to 1 before loading finishes and to 103 after, so early failures
            // count as load errors.
            108 -> {
                val next = if (!this.loaded) {
                    this.handler!!.obtainMessage(1, msg.obj)
                } else {
                    this.handler!!.obtainMessage(103, msg.obj)
                }
                next.sendToTarget()
                return true
            }

            // Status change: the pair is cast for its types, but listeners get onStatusChanged
            // with no arguments.
            109 -> {
                val pair = msg.obj as Pair<*, *>
                @Suppress("UNUSED_VARIABLE")
                val status = pair.first as PlaybackStatus
                @Suppress("UNUSED_VARIABLE")
                val position = pair.second as Int

                for (listener in this.listeners) {
                    listener.onStatusChanged()
                }
                return true
            }

            else -> return false
        }
    }

    private fun handleStartFailure(cause: Throwable) {
        val stackMsg = Log.getStackTraceString(cause)
        // A code of -1 and the tag "startFail" mark the details, which carry the full stack trace.
        val details = ErrorDetails(-1, "startFail", null, stackMsg)

        val errorCode: Int
        if (cause is UnsupportedDrmException) {
            // An UnsupportedDrmException whose reason is 1 maps to 1251, any other to 6151, and everything else
            // to 6101. The failure is sent as message 1, so it counts as a load error.
            errorCode = if (cause.reason == 1) 1251 else 6151
        } else {
            errorCode = 6101
        }

        val mainHandler = this.handler!!
        val errorText = ErrorMessages.forCode(errorCode)
        mainHandler.obtainMessage(1, PlaybackError(errorCode, errorText, details)).sendToTarget()
    }

    final override fun getPlayWhenReady(): Boolean {
        // With no player, the request's autoPlay stands in, and with no request either, it is
        // false.
        return if (this.player != null) this.player.playWhenReady else this.initData != null && this.initData!!.config.autoPlay
    }

    final override fun pause() {
        this.player!!.pause()
    }

    final override fun getActiveTracks(): Array<Track> {
        return this.getSelectableTracks()
    }

    final override fun setPlayWhenReady(playWhenReady: Boolean) {
        val activePlayer = this.player ?: return

        // For a connected MediaController in state 1, prepare() is called before playWhenReady is set.
        if (activePlayer is MediaController && activePlayer.isConnected && activePlayer.playbackState == 1) {
            activePlayer.prepare()
        }

        activePlayer.playWhenReady = playWhenReady
    }

    final override fun isAdaptiveQuality(): Boolean {
        return this.canSwitchQuality()
    }

    final override fun getBufferedPercentage(): Int {
        return this.player!!.bufferedPercentage
    }

    final override fun getDuration(): Long {
        return if (this.player != null) this.player.duration else 0L
    }

    final override fun getStatus(): PlaybackStatus {
        return TimelineWindowSource(this.player!!.currentTimeline)
    }

    final override fun getCurrentPosition(): Long {
        return if (this.player != null) this.player.currentPosition else 0L
    }

    /**
     * Logs caption visibility from the first caption track only, then applies every track. An NPE
     * in one track is logged and does not stop the rest.
     */
    final override fun setSelectedTracks(tracks: Array<Track>) {
        if (tracks.isEmpty()) return

        for (k in tracks) {
            if (k.type == 3) {
                if (this.analyticsSink != null) {
                    if (k === Track.CAPTIONS_DISABLED) {
                        this.analyticsSink.logEvent("captionVisibilityFalse", "")
                        this.captionsVisible = false
                    } else if (!this.captionsVisible) {
                        this.analyticsSink.logEvent("captionVisibilityTrue", "")
                        this.captionsVisible = true
                    }
                }
                break
            }
        }

        for (k in tracks) {
            try {
                this.selectTrack(k)
            } catch (e: NullPointerException) {
                Log.getStackTraceString(e)
            }
        }
    }

    /**
     * Ends the current load: it pauses, detaches the watchdog and listener, unregisters receivers
     * and clears per-load state. The player and handlers stay usable for another load.
     */
    override fun stop() {
        this.stopped = true
        if (this.player != null && this.player is ExoPlayer) {
            this.setPlayWhenReady(false)
        }

        val timer = this.watchdog
        if (timer != null) {
            // The watchdog's target is cleared and its pending run removed from its handler, so it
            // no longer calls back into this controller.
            timer.target = null
            (timer.handler as Handler).removeCallbacks(timer)
        }

        if (this.player != null) {
            this.player.removeListener(this.eventListener!!)
        }

        LocalBroadcastManager.getInstance(this.context!!).unregisterReceiver(this.exceptionReceiver)
        LocalBroadcastManager.getInstance(this.context!!).unregisterReceiver(this.settingsReceiver)
        this.initData = null
        this.mediaId = null
        this.tag = null
        this.extra = null
        this.durationMs = 0
        this.captionsState = null
        this.captionTracks.clear()
        this.lastSeekMs = 0L
        // Both flags go to false, so a later scheduleLoad sends message 101 again.
        this.loaded = false.also { this.loadRequested = it }
    }

    /**
     * Both steps are queued on the main looper in order, so listeners get error 1202 before stop
     * sets stopped, which would otherwise make message 103 return early.
     */
    final override fun reportAdbDetected() {
        val details = ErrorDetails(-1, "adb", null, null)
        val failure = PlaybackError(1202, ErrorMessages.forCode(1202), details)
        this.handler!!.obtainMessage(103, failure).sendToTarget()
        this.handler!!.post { this.stop() }
    }

    final override fun getTracks(): Array<Track> {
        return this.getAvailableTracks()
    }

    final override fun preload(initParams: VdoInitParams?) {
    }

    final override fun getBufferedPosition(): Long {
        return if (this.player != null) this.player.bufferedPosition else 0L
    }

    final override fun isSupported(): Boolean {
        return true
    }

    final override fun getCaptionsState(): CaptionsState? {
        return this.captionsState
    }

    companion object {
        @JvmStatic
        fun dispatchError(controller: PlayerController, failure: PlaybackError) {
            try {
                val details = failure.cause
                val tag = details.tag as String?
                val code = details.code
                val detail = details.detail as String?
                val stackTrace = details.stackTrace as String?
                val reported = ErrorDetails(code, tag, detail, stackTrace, true)
                val failureCode = failure.code
                val message = failure.message
                val copy = PlaybackError(failureCode, message, reported)
                val sink = controller.analyticsSink
                if (sink != null) {
                    ErrorReporter.reportError(sink, Utils.describeEnvironment(controller.context), copy)
                }
            } catch (e: Exception) {
                Log.getStackTraceString(e)
            }
        }

        @JvmStatic
        fun isSurfaceError(e: RuntimeException): Boolean {
            var current: Throwable? = e
            while (current != null) {
                if (current is IllegalStateException || current is IllegalArgumentException) {
                    val msg = current.message
                    if (msg != null && msg.contains("setSurface")) {
                        return true
                    }
                }
                current = current.cause
            }
            return false
        }
    }
}
