package sdk

import android.content.Context
import androidx.mediarouter.media.MediaRouteSelector
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaSeekOptions
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.CastStateListener
import com.google.android.gms.cast.framework.Session
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.api.PendingResult
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow

/**
 * Stand-in for a Cast device and the Play services Cast module, which Robolectric lacks (the real
 * CastContext needs the module, and its session and remote media client talk to a receiver).
 * Shadows of the framework's public classes: the shared CastContext has a session manager whose
 * [startSession] connects a session to the "device"; the session's remote media client keeps the
 * loaded media, its player state and position, and tells its callbacks and progress listeners.
 * Use with @Config(shadows = [its five shadows], instrumentedPackages = ["com.google.android.gms.cast.framework"]).
 */
object CastDeviceStandIn {
    /**
     * The framework's constructors need the Cast module: the stand-in's objects are made by the
     * no-argument constructor that Robolectric adds to the classes it instruments, which attaches
     * their shadows and runs none of the framework's code.
     */
    private fun <T> newInstance(type: Class<T>): T = Shadow.newInstanceOf(type)

    /** The shared CastContext, made on first use. */
    var context: CastContext? = null

    fun reset() {
        context = null
    }

    /** Connects a session to the device, as picking it in the cast dialog does. */
    fun startSession(): CastSession {
        val manager = CastContext.getSharedInstance()!!.sessionManager
        val state = Shadow.extract<ManagerShadow>(manager)
        val session = newInstance(CastSession::class.java)
        Shadow.extract<SessionShadow>(session).client = newInstance(RemoteMediaClient::class.java)
        for (listener in state.listeners) listener.onSessionStarting(session)
        state.current = session
        for (listener in state.listeners) listener.onSessionStarted(session, "stand-in-session")
        return session
    }

    /** Disconnects the current session, as the cast dialog's stop does. */
    fun endSession() {
        val state = Shadow.extract<ManagerShadow>(CastContext.getSharedInstance()!!.sessionManager)
        val session = state.current!!
        for (listener in state.listeners) listener.onSessionEnding(session)
        state.current = null
        for (listener in state.listeners) listener.onSessionEnded(session, 0)
    }

    @Implements(value = CastContext::class)
    class ContextShadow {
        val manager: SessionManager = newInstance(SessionManager::class.java)

        @Implementation
        fun getSessionManager(): SessionManager = manager

        /** The device is always around: state listeners are kept and never told of a change. */
        @Implementation
        fun addCastStateListener(listener: CastStateListener) {}

        @Implementation
        fun removeCastStateListener(listener: CastStateListener) {}

        /** The control bar's cast button asks which routes to offer: the device's own. */
        @Implementation
        fun getMergedSelector(): MediaRouteSelector = MediaRouteSelector.EMPTY

        companion object {
            @JvmStatic
            @Implementation
            fun getSharedInstance(context: Context): CastContext = getSharedInstance()

            @JvmStatic
            @Implementation
            fun getSharedInstance(): CastContext =
                CastDeviceStandIn.context ?: newInstance(CastContext::class.java).also { CastDeviceStandIn.context = it }
        }
    }

    @Implements(value = SessionManager::class)
    class ManagerShadow {
        val listeners = ArrayList<SessionManagerListener<CastSession>>()
        var current: CastSession? = null

        @Implementation
        fun <T : Session> addSessionManagerListener(listener: SessionManagerListener<T>, type: Class<T>) {
            @Suppress("UNCHECKED_CAST")
            listeners.add(listener as SessionManagerListener<CastSession>)
        }

        @Implementation
        fun <T : Session> removeSessionManagerListener(listener: SessionManagerListener<T>, type: Class<T>) {
            listeners.remove(listener as Any)
        }

        @Implementation
        fun getCurrentCastSession(): CastSession? = current

        @Implementation
        fun getCurrentSession(): Session? = current
    }

    @Implements(value = Session::class)
    open class BaseSessionShadow {
        @Implementation
        fun isConnected(): Boolean = true

        @Implementation
        fun getSessionId(): String = "stand-in-session"
    }

    @Implements(value = CastSession::class)
    class SessionShadow : BaseSessionShadow() {
        var client: RemoteMediaClient? = null

        @Implementation
        fun getRemoteMediaClient(): RemoteMediaClient? = client
    }

    /** The receiver's media player: IDLE until something is loaded, then PLAYING or PAUSED. */
    @Implements(value = RemoteMediaClient::class)
    class ClientShadow {
        private val callbacks = ArrayList<RemoteMediaClient.Callback>()
        private val progress = ArrayList<RemoteMediaClient.ProgressListener>()
        var media: MediaInfo? = null
        var state = MediaStatus.PLAYER_STATE_IDLE
        var position = 0L

        private fun changed(): PendingResult<RemoteMediaClient.MediaChannelResult>? {
            for (callback in callbacks) callback.onStatusUpdated()
            for (listener in progress) listener.onProgressUpdated(position, getStreamDuration())
            return null
        }

        @Implementation
        fun registerCallback(callback: RemoteMediaClient.Callback) { callbacks.add(callback) }

        @Implementation
        fun unregisterCallback(callback: RemoteMediaClient.Callback) { callbacks.remove(callback) }

        @Implementation
        fun addProgressListener(listener: RemoteMediaClient.ProgressListener, periodMs: Long): Boolean = progress.add(listener)

        @Implementation
        fun removeProgressListener(listener: RemoteMediaClient.ProgressListener) { progress.remove(listener) }

        @Implementation
        fun load(request: MediaLoadRequestData): PendingResult<RemoteMediaClient.MediaChannelResult>? {
            media = request.mediaInfo
            position = request.currentTime
            state = if (request.autoplay != false) MediaStatus.PLAYER_STATE_PLAYING else MediaStatus.PLAYER_STATE_PAUSED
            return changed()
        }

        @Implementation
        fun play(): PendingResult<RemoteMediaClient.MediaChannelResult>? {
            if (media != null) state = MediaStatus.PLAYER_STATE_PLAYING
            return changed()
        }

        @Implementation
        fun pause(): PendingResult<RemoteMediaClient.MediaChannelResult>? {
            if (media != null) state = MediaStatus.PLAYER_STATE_PAUSED
            return changed()
        }

        @Implementation
        fun stop(): PendingResult<RemoteMediaClient.MediaChannelResult>? {
            media = null
            state = MediaStatus.PLAYER_STATE_IDLE
            return changed()
        }

        @Implementation
        fun seek(options: MediaSeekOptions): PendingResult<RemoteMediaClient.MediaChannelResult>? {
            position = options.position
            return changed()
        }

        @Implementation
        fun requestStatus(): PendingResult<RemoteMediaClient.MediaChannelResult>? = changed()

        @Implementation
        fun getMediaInfo(): MediaInfo? = media

        @Implementation
        fun getMediaStatus(): MediaStatus? = if (media == null) null else MediaStatus(JSONObject()
            .put("mediaSessionId", 1).put("playerState", if (state == MediaStatus.PLAYER_STATE_PLAYING) "PLAYING" else "PAUSED")
            .put("currentTime", position / 1000.0))

        @Implementation
        fun hasMediaSession(): Boolean = media != null

        @Implementation
        fun getPlayerState(): Int = state

        @Implementation
        fun isPaused(): Boolean = state == MediaStatus.PLAYER_STATE_PAUSED

        @Implementation
        fun isPlaying(): Boolean = state == MediaStatus.PLAYER_STATE_PLAYING

        @Implementation
        fun getApproximateStreamPosition(): Long = position

        @Implementation
        fun getStreamDuration(): Long = media?.streamDuration ?: 0L
    }
}
