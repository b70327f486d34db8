package playerui

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.media3.common.Player
import androidx.media3.common.util.Util
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GoogleApiAvailabilityLight
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import android.app.Activity
import android.app.UiModeManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.player2.BackgroundTintHelper
import com.google.android.gms.common.internal.Preconditions
import com.ralronia.aegis.R
import com.ralronia.aegis.player.internal.VdoPlaybackService
import common.ThumbnailListener
import controller.ControllerReadyCallback
import overlay.AnnotationTask
import overlay.OverlayView
import app.player2.AspectRatioFrameLayout
import app.player2.ControlsView
import app.player2.PlayerController
import app.playerui.VdoInitParams
import app.player2.PlayerDelegate
import playercore.PlayerHolder
import app.player2.ResizeModeFrameLayout
import app.player2.SurfaceContainerLayout
import app.i18n.LocalizedStrings
import app.vdo.player.PlayerUtils
import poster.PosterView
import poster.ThumbnailLoadTask
import poster.ThumbnailLoader
import runnables.ViewRunnable
import model.Track
import model.PlayerStateHolder
import app.download3.ThreadGuard
import java.lang.ref.WeakReference
import java.util.Arrays
import java.util.UUID
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VdoPlayerView(activity: Activity) : AspectRatioFrameLayout(activity, null, 0) {
    /**
     * Set to sessionId in initialize() and sent out on the "vdo_player_state_filter" broadcast, so
     * every receiver on that filter learns which view is now active.
     */
    var activePlayerViewId: String? = null
    var playerState: PlayerStateHolder? = null
    var currentMedia: VdoInitParams? = null
    @JvmField
    var player: Player? = null
    var sessionHandler: ListenableFuture<MediaController>? = null
    var delegate: PlayerDelegate? = null
    /**
     * The copy-on-write set lets notifyPlayerReady iterate while listeners are added or removed,
     * and it ignores a listener that is added twice.
     */
    val listeners: CopyOnWriteArraySet<CallbackSource> = CopyOnWriteArraySet<CallbackSource>()
    @JvmField
    var videoStretchMode = 1
    var cachedAspectRatio = 0.0f
    var targetAspectRatio = 0.0f
    /**
     * Set true as the last step of release() and reset to false by initialize(); while it is true,
     * isPlaying() reports false and notifyPlayerReady does nothing.
     */
    var released = false
    /**
     * resumePlayback returns at once unless both this flag and playbackStarted are true.
     */
    var pendingPlayback = false
    var playbackStarted = false
    var receiversRegistered = false
    var seekPending = false
    var playbackChanged = false
    /**
     * onDetachedFromWindow sets this flag only when a player exists, so onAttachedToWindow re-adds
     * playerListener only after a real detach and never adds it a second time on the first attach.
     */
    var wasDetached = false
    val mainHandler = Handler(Looper.getMainLooper())
    val stateReceiver = CallbackHandler(this, 0)
    val annotationReceiver = CallbackHandler(this, 1)
    val playerListener = PlayerListenerHolder(this)
    val audioListener = TaskRunnable(this)
    val videoListener = api.PlayerViewHolder(api.PlayerViewState().apply { contentContainer = this@VdoPlayerView })
    val captionListener = CaptionListenerHolder(this)
    /**
     * Random per view; it serves as activePlayerViewId, as the delegate's contentId and as the key
     * for PlayerHolder.obtain and release.
     */
    val sessionId = UUID.randomUUID().toString()
    val uiHandler = Handler(Looper.getMainLooper())
    val threadGuard = ThreadGuard.of(activity)
    /**
     * The SurfaceView fills the container, and setSecure(true) keeps its frames out of screenshots
     * and off non-secure displays.
     */
    val surfaceContainer = SurfaceContainerLayout(activity, null, 0).apply {
        if (background == null) {
            setBackgroundColor(-16777216)
        }
        val view = SurfaceView(activity)
        surfaceView = view
        view.setSecure(true)
        addView(view, FrameLayout.LayoutParams(-1, -1))
        surfaceHolder = view.holder
    }
    val overlayView = OverlayView(activity)
    val posterView = PosterView(activity).apply {
        showPoster = false
        paint = Paint().apply {
            color = -16777216
        }
    }
    /**
     * scaleFactor 1.0 makes the loaded thumbnail draw at its own scale.
     */
    val thumbnailLoader = ThumbnailLoader(activity, null).apply {
        scaleFactor = 1.0f
    }
    val posterContainer = ResizeModeFrameLayout(activity)
    val contentContainer = ResizeModeFrameLayout(activity)
    val controlsContainer = ResizeModeFrameLayout(activity)
    val controlsView = ControlsView(activity)
    @JvmField
    var resizeMode = 0

    /**
     * Children of a FrameLayout draw in the order they are added, so the surface sits lowest, then
     * the overlay and poster inside contentContainer, then the thumbnail layer, with the controls
     * added last on top.
     */
    init {
        setBackgroundColor(-16777216)
        val surfaceCallback = bridge.OverlayShutterCallback(app.playerui.PlayerOverlay(posterView, ui.ProgressIndicator(activity)))
        val surfStateCallback = SurfaceCallbackHolder(this)
        val thumbnailListener = ThumbnailListener(this, 24)
        surfaceContainer.setSurfCallback(surfStateCallback)
        surfaceContainer.setShutterCallback(surfaceCallback)
        surfaceContainer.id = View.generateViewId()
        overlayView.visibility = View.INVISIBLE
        thumbnailLoader.listener = thumbnailListener
        posterContainer.visibility = View.GONE
        val layoutParams1 = FrameLayout.LayoutParams(-1, -1)
        layoutParams1.gravity = 17
        val layoutParams2 = FrameLayout.LayoutParams(-1, -1)
        contentContainer.addView(surfaceContainer, layoutParams1)
        contentContainer.addView(overlayView, layoutParams1)
        contentContainer.addView(posterView, layoutParams1)
        controlsContainer.addView(controlsView, layoutParams2)
        posterContainer.addView(thumbnailLoader, layoutParams1)
        // resizeMode and posterContainer start from contentContainer's default; controlsContainer
        // only matches them once setResizeMode changes the value.
        val resizeMode = contentContainer.getResizeMode()
        this.resizeMode = resizeMode
        posterContainer.setResizeMode(resizeMode)
        addView(contentContainer, layoutParams1)
        addView(posterContainer, layoutParams1)
        addView(controlsContainer, layoutParams1)
    }

    /**
     * The result is false when there is no delegate, when the delegate's state is anything other
     * than 3, or after release().
     */
    fun isPlaying(): Boolean {
        threadGuard.check()
        return (this.delegate?.state == 3) && !this.released
    }

    /**
     * playbackStarted is cleared here, so a later resumePlayback call does nothing until
     * initialize() sets it again.
     */
    fun attachPlayer(player: Player) {
        playbackStarted = false
        val context = this.context
        val uiModeManager = context.getSystemService("uimode") as UiModeManager
        // Cast is only considered off a TV (mode type 4) and when the availability check passes
        var isChromecastAvailable = uiModeManager.currentModeType != 4 && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE) == 0
        // getSharedInstance throws when the cast framework cannot start, and that case counts as
        // no cast.
        try {
            CastContext.getSharedInstance(context)
        } catch (e: Exception) {
            isChromecastAvailable = false
        }
        // If a cast session already has a remote media client, the local player is paused so that
        // it does not play alongside the remote one.
        if (isChromecastAvailable) {
            Preconditions.checkMainThread()
            val castContext = CastContext.getSharedInstance()
            if (castContext != null) {
                Preconditions.checkMainThread()
                val sessionManager = castContext.sessionManager
                if (sessionManager.currentCastSession != null) {
                    Preconditions.checkMainThread()
                    val castSession = sessionManager.currentCastSession!!
                    Preconditions.checkMainThread()
                    if (castSession.remoteMediaClient != null) {
                        player.pause()
                    }
                }
            }
        }
        // The player is stored and its listener added only after the cast check, so player.pause()
        // runs before this view listens to it.
        this.player = player
        player.addListener(this.playerListener)
        val ctx = this.context
        // The delegate gets only weak references to the views, so it does not keep them alive on
        // its own.
        val controlsWeakRef = WeakReference(this.controlsView)
        val videoWeakRef = WeakReference(this.videoListener)
        val textWeakRef = WeakReference(this.captionListener)
        val surfaceHolder = this.surfaceContainer
        val playerDelegate = PlayerDelegate(ctx, player, surfaceHolder, controlsWeakRef, videoWeakRef, textWeakRef, this.audioListener)
        this.delegate = playerDelegate
        // The callback captures this player and reports its playWhenReady value each time the
        // delegate runs it.
        val readyCallback = Runnable { notifyPlayerReady(player.playWhenReady) }
        playerDelegate.contentId = this.sessionId
        playerDelegate.sessionCallback = readyCallback
        // The helper is attached only when the current media item yields VdoInitParams; a player
        // with no item, or an item without params, attaches nothing here.
        val mediaItem = playerDelegate.engine.currentMediaItem
        if (mediaItem != null) {
            val vdoInitParams = PlayerUtils.extractVdoInitParams(mediaItem)
            if (vdoInitParams != null) {
                playerDelegate.attach(BackgroundTintHelper(this.sessionId, vdoInitParams, playerDelegate.engine, null, playerDelegate.context, playerDelegate))
            }
        }
        // Media3 uses 3 for STATE_READY and 2 for STATE_BUFFERING, so the runnable is posted only
        // when the player is idle or ended.
        val playerState = player.playbackState
        if (playerState != 3 && playerState != 2) {
            this.uiHandler.post(ViewRunnable(this, 29))
        }
    }

    /**
     * Each listener receives the delegate, which may be null if no player has been attached.
     */
    fun notifyPlayerReady(autoPlay: Boolean) {
        if (this.released) {
            return
        }
        this.playbackChanged = false
        for (listener in this.listeners) {
            listener.onPlayerReady(this.delegate, autoPlay)
        }
    }

    /**
     * The requested mode is copied to VDO_PLAYING_PLAYBACK_MODE, and release() later reads that
     * key to learn which path ran. DEFAULT takes a local player from PlayerHolder keyed by
     * sessionId; any other value connects to VdoPlaybackService through a MediaController.
     */
    fun resumePlayback(autoPlay: Boolean) {
        if (!(this.playbackStarted && this.pendingPlayback)) {
            return
        }
        val sharedPreferences = this.context.getSharedPreferences("com_ralronia_aegis_setting", 0)
        val playbackMode = sharedPreferences.getString("VDO_REQUESTED_PLAYBACK_MODE", "DEFAULT")
        val editor = this.context.getSharedPreferences("com_ralronia_aegis_setting", 0).edit()
        editor.putString("VDO_PLAYING_PLAYBACK_MODE", playbackMode)
        editor.apply()
        if (playbackMode == "DEFAULT") {
            this.context.getSharedPreferences("com_ralronia_aegis_setting", 0).edit()
                .putString("VDO_PLAYING_PLAYBACK_MODE", "DEFAULT").apply()
            attachPlayer(PlayerHolder.obtain(this.context, this.sessionId))
            return
        }
        val ctx = this.context
        val context = this.context
        val fallbackMessage = context.getString(R.string.vdo_playback_detail_error_msg)
        val errorMessage = LocalizedStrings.getInstance(context).getString("PLAYBACK_ERROR_MESSAGE", fallbackMessage)
        val packageManager = ctx.packageManager
        // The flag is true when the target SDK is below 34. At target 34 or higher on an API 34+
        // device, a permission that is not granted gives false. Otherwise the manifest's requested
        // list decides, and a NameNotFoundException still counts as true. For example, target 34
        // on an API 33 device skips the runtime check and relies on the manifest list.
        var hasServiceDeclared: Boolean
        // From target SDK 34 the playback service needs the media playback foreground service permission
        if (ctx.applicationInfo.targetSdkVersion >= 34) {
            if (Build.VERSION.SDK_INT >= 34
                && packageManager.checkPermission("android.permission.FOREGROUND_SERVICE_MEDIA_PLAYBACK", ctx.packageName) != 0) {
                Log.e("VdoPlayerView", errorMessage)
                hasServiceDeclared = false
            } else {
                try {
                    val packageName = ctx.packageName
                    val packageInfo = packageManager.getPackageInfo(packageName, 4096)
                    val requestedPermissionsList = Arrays.asList(*packageInfo.requestedPermissions)
                    if (requestedPermissionsList.contains("android.permission.FOREGROUND_SERVICE_MEDIA_PLAYBACK")) {
                        hasServiceDeclared = true
                    } else {
                        Log.e("VdoPlayerView", errorMessage)
                        hasServiceDeclared = false
                    }
                } catch (e1: PackageManager.NameNotFoundException) {
                    Log.e("VdoPlayerView", e1.message ?: "")
                    hasServiceDeclared = true
                }
            }
        } else {
            hasServiceDeclared = true
        }
        // When the check fails, the localized error text is added as a TextView over the player
        // and no controller is built.
        if ((!hasServiceDeclared)) {
            var view = TextView(this.context)
            var textContext = this.context
            var fallbackText = textContext.getString(R.string.vdo_playback_error_message)
            view.setText(LocalizedStrings.getInstance(textContext).getString("PLAYBACK_ERROR_MESSAGE", fallbackText))
            view.setGravity(17)
            var color = -1
            view.setTextColor(color)
            addView(view, FrameLayout.LayoutParams(-2, -2, 17))
        }
        if (!hasServiceDeclared) {
            return
        }
        var cp = this.context
        // buildAsync returns a future at once; the controller connects to the service in the
        // background.
        val token = SessionToken(this.context, ComponentName(this.context, VdoPlaybackService::class.java))
        var handler = MediaController.Builder(cp, token).setApplicationLooper(Util.getCurrentOrMainLooper()).buildAsync()
        // Kept so release() can hand it to MediaController.releaseFuture.
        sessionHandler = handler
        val newConfig = ControllerReadyCallback(this, autoPlay)
        val main = MoreExecutors.directExecutor()
        // directExecutor runs the listener on the thread that completes the future, or right away
        // if it is already done. get() therefore returns without blocking, and
        // ControllerReadyCallback receives the controller together with autoPlay.
        handler.addListener({ newConfig.onReady(handler.get()) }, main)
    }

    /**
     * Each receiver is unregistered before it is registered, so repeated calls leave one
     * registration each; LocalBroadcastManager ignores an unregister for a receiver it does not
     * hold.
     */
    fun registerReceivers() {
        LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.stateReceiver)
        this.receiversRegistered = false
        val filter = IntentFilter("vdo_player_state_filter")
        LocalBroadcastManager.getInstance(this.context).registerReceiver(this.stateReceiver, filter)
        this.receiversRegistered = true
        LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.annotationReceiver)
        val annotationFilter = IntentFilter("vdo_player_annotation_filter")
        LocalBroadcastManager.getInstance(this.context).registerReceiver(this.annotationReceiver, annotationFilter)
    }

    /**
     * Receivers are registered before the id broadcast, so this view's own stateReceiver is also
     * among the recipients. playbackStarted must be true before resumePlayback(false), or that
     * call would return at once.
     */
    fun initialize(listener: CallbackSource?) {
        this.threadGuard.check()
        this.released = false
        registerReceivers()
        this.activePlayerViewId = this.sessionId
        val stateIntent = Intent("vdo_player_state_filter")
        stateIntent.putExtra("vdo_active_player_view_id", this.activePlayerViewId)
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(stateIntent)
        Log.i("VdoPlayer", "Init VdoPlayer/1.28.9 [" + Build.DEVICE + ", " + Build.MODEL + ", " + Build.MANUFACTURER + ", " + Build.VERSION.SDK_INT + "]")
        this.threadGuard.check()
        if (listener != null) {
            this.listeners.add(listener)
        }
        this.playbackStarted = true
        resumePlayback(false)
    }

    /**
     * The result is null with no delegate or no session. Without a PlayerController as primary,
     * position 0, null tracks and playWhenReady false are reported.
     */
    fun getLastPlaybackState(): VersionInfo? {
        threadGuard.check()
        val playerDelegate = this.delegate
        var vdoState: VersionInfo? = null
        if (playerDelegate != null) {
            playerDelegate.threadGuard.check()
            val session = playerDelegate.session
            // A primary of any other non-null type makes this cast throw ClassCastException.
            val mediaPlayer = if (session != null) session.primary as PlayerController? else null
            val playbackPosition: Long
            val mediaTracks: Array<Track>?
            if (mediaPlayer != null) {
                playbackPosition = mediaPlayer.getCurrentPosition()
                mediaTracks = mediaPlayer.getTracks()
            } else {
                playbackPosition = 0L
                mediaTracks = null
            }
            val mediaParams = playerDelegate.session
            if (mediaParams != null) {
                vdoState = VersionInfo(mediaParams.target as VdoInitParams, playbackPosition, playerDelegate.trackLabel, mediaTracks, playerDelegate.getPlaybackSpeed(), mediaPlayer?.getPlayWhenReady() ?: false)
            }
        }
        return vdoState
    }

    /**
     * The call throws until attachPlayer has created a delegate.
     */
    @Throws(PlayerUnavailableException::class)
    fun getPlayer(): PlayerDelegate {
        threadGuard.check()
        return this.delegate ?: throw PlayerUnavailableException()
    }

    fun getResizeMode(): Int {
        threadGuard.check()
        return this.resizeMode
    }

    @java.lang.Deprecated
    fun getVideoStretchMode(): Int {
        threadGuard.check()
        return this.videoStretchMode
    }

    /**
     * Receivers go first, so no broadcast reaches a half-released view. Looping is disabled only
     * on the DEFAULT path. The delegate is stopped and emptied before transitionTo(3), and a
     * failure there is logged rather than thrown, so the steps after it still run.
     */
    fun release() {
        threadGuard.check()
        LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.stateReceiver)
        this.receiversRegistered = false
        LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.annotationReceiver)
        val sharedPreferences = this.context.getSharedPreferences("com_ralronia_aegis_setting", 0)
        val playbackMode = sharedPreferences.getString("VDO_PLAYING_PLAYBACK_MODE", "DEFAULT")
        if (playbackMode == "DEFAULT") {
            this.threadGuard.check()
            delegate?.setLooping(false)
        }
        this.player?.removeListener(this.playerListener)
        val playerDelegate = this.delegate
        if (playerDelegate != null) {
            playerDelegate.stop()
            playerDelegate.threadGuard.check()
            playerDelegate.listeners.clear()
            try {
                playerDelegate.transitionTo(3, null)
            } catch (e1: Exception) {
                Log.e("PDelegate", Log.getStackTraceString(e1))
            }
        }
        // Releasing the future also releases the controller if it has already connected.
        this.sessionHandler?.let { MediaController.releaseFuture(it) }
        // The DEFAULT mode's player for this view goes with it; a later initialize() builds a new one.
        PlayerHolder.release(this.sessionId)
        val overlayView = this.overlayView
        // Pending callbacks of each annotation task are removed from its handler before the array
        // is replaced with four nulls, so no queued task draws on the cleared overlay.
        for (item in overlayView.annotations) {
            item?.let {
                it.handler.removeCallbacks(it)
            }
        }
        overlayView.annotations = arrayOfNulls<AnnotationTask>(4)
        overlayView.invalidate()
        this.released = true
    }

    /**
     * The container is always made visible, but a load starts only when either URL differs from
     * the loader's. Two calls with the same pair show the poster and load it once. The size is
     * read at call time, so a view not yet laid out passes 0 by 0.
     */
    fun loadPoster(imageUrl: Uri?, thumbUrl: String?) {
        this.posterContainer.setVisibility(View.VISIBLE)
        val width = this.getWidth()
        val height = this.getHeight()
        val loader = this.thumbnailLoader
        if (thumbUrl != loader.thumbUrl || imageUrl != loader.imageUrl) {
            loader.thumbUrl = thumbUrl
            loader.imageUrl = imageUrl
            // The task object is the coroutine body that loads the thumbnail
            GlobalScope.launch(kotlinx.coroutines.Dispatchers.IO) { ThumbnailLoadTask(loader, thumbUrl, imageUrl, width, height, null).run() }
        }
    }

    /**
     * Listener removal in onDetachedFromWindow is undone here only after an earlier detach.
     */
    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val player = this.player
        if (player != null && this.wasDetached) {
            player.addListener(this.playerListener)
        }
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        val player = this.player
        if (player != null) {
            this.wasDetached = true
            player.removeListener(this.playerListener)
        }
    }

    /**
     * A non-positive ratio, such as 0 for an unknown video size, is ignored and the previous ratio
     * stays.
     */
    override fun setAspectRatio(aspectRatio: Float) {
        this.threadGuard.check()
        if (aspectRatio > 0.0f) {
            super.setAspectRatio(aspectRatio)
        }
    }

    /**
     * All three containers change together, so video, poster and controls keep the same resize
     * mode; passing the current value does nothing.
     */
    fun setResizeMode(resizeMode: Int) {
        this.threadGuard.check()
        if (this.resizeMode != resizeMode) {
            this.resizeMode = resizeMode
            this.contentContainer.setResizeMode(resizeMode)
            this.controlsContainer.setResizeMode(resizeMode)
            this.posterContainer.setResizeMode(resizeMode)
        }
    }

    @java.lang.Deprecated
    fun setVideoStretchMode(videoStretchMode: Int) {
        threadGuard.check()
        if (this.videoStretchMode == videoStretchMode) {
            return
        }
        // Any value other than 1 or 2 is logged and leaves both fields unchanged. A value of 2
        // gives resize mode 0 and a value of 1 gives 3.
        if (videoStretchMode != 1 && videoStretchMode != 2) {
            Log.w("VdoPlayerView", "Invalid video stretch mode : $videoStretchMode")
        } else {
            this.videoStretchMode = videoStretchMode
            setResizeMode(if (videoStretchMode == 2) 0 else 3)
        }
    }

    public companion object {
        @JvmStatic
        fun hidePoster(view: VdoPlayerView) {
            val poster = view.posterView
            poster.showPoster = false
            poster.invalidate()
            val state = view.playerState
            if ((state != null) && (!state.keepThumbnail)) {
                view.posterContainer.visibility = View.GONE
            }
        }
    }
}
