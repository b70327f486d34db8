/*
 * Hosts a child video player fragment with its control bar. It switches playback between the
 * on-device player and a cast player, and moves the player layout into a black full-window
 * container for fullscreen and picture-in-picture. The lifecycle callbacks come in pairs:
 * onViewCreated looks up views, restores saved session values and wires listeners; onStart and
 * onStop register and unregister with the download manager; onResume builds a cast player that
 * onPause (API 23 and lower) or onStop (above 23) releases. initialize needs the view created
 * first, because it hands the app's listener to the child fragment. switchPlayer carries position
 * and play state between players through initParams. setFullscreen, onConfigurationChanged and
 * applyFullscreenUi share the fullscreen, orientation and startedLandscape fields to pick layout
 * params and system UI flags.
 */
package player.ui

import app.player.SessionListener
import app.player.TaggedHolder

import app.cast.CastVdoPlayer
import app.playerui.OnlinePlayer
import app.playerui.PlayerListenerHolder
import app.playerui.PlayerEventHandler
import app.playerui.VdoInitParams
import playerui.CallbackSource


import app.ui.VdoControlView
import app.control.ControllerListener

import app.vdo.player.NetworkStateMonitor

import app.download3.VdoDownloadManager

import app.lifecycle.LifecycleHandler

import androidx.media3.common.util.Util

import app.fragment.BackPressHandler
import app.fragment.BaseFragment

import app.download3.ThreadGuard

import app.state.LoaderState
import app.storage.DoubleTapSeekListener

import app.caststate.CastStateHandler

import app.click.ClickHandler
import app.playerui.DownloadHost

import app.analytics.EventLogger

import app.playback.OrientationListener
import storage.PlaybackDatabase

import app.connectivity.ConnectivityCallback as Worker

import util.StringUtil

import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GoogleApiAvailabilityLight

import app.pip.PipExitRunnable

import app.compat.CrossPlatformFramework

import com.google.android.gms.cast.framework.media.RemoteMediaClient

import com.google.android.gms.cast.framework.CastContext

import android.app.Dialog
import android.app.UiModeManager
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.RemoteException
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Lifecycle

import com.google.android.gms.common.internal.Preconditions
import com.ralronia.aegis.R
import com.ralronia.aegis.cast.internal.CastConnectView
import com.ralronia.aegis.player.VdoPlayerSupportFragment
import com.ralronia.aegis.ui.view.VdoPlayerControlView

import java.lang.ref.Reference
import java.lang.ref.WeakReference
import java.util.Arrays
import java.util.HashMap
import java.util.Objects

open class PlayerUiFragment : BaseFragment() {
    /**
     * Created in onViewCreated with orientationCallback and disabled in onStop; it stays null
     * until the view exists.
     */
    var orientationListener: OrientationListener? = null
    /**
     * Built lazily by createFullscreenContainer; enterFullscreenLayout attaches it to the
     * activity's content view and exitFullscreenLayout detaches it again.
     */
    var fullscreenContainer: LinearLayout? = null
    /**
     * Created in onCreate, or earlier in onInflate, from the context. Each write to showControls
     * calls its check() first, and onStart, onStop and onConfigurationChanged dereference it with
     * !!.
     */
    @JvmField
    var uiHelper: ThreadGuard? = null
    /**
     * Gates nearly all work here. With false, only the child player fragment and its size per
     * orientation are handled. It is set from the "showControls" argument in onCreate or from the
     * XML attribute in onInflate, and only when that value is present.
     */
    @JvmField
    var showControls: Boolean = true
    /**
     * Read from the XML attribute in onInflate, defaulting to true.
     */
    var handleBackPress: Boolean = true
    var fastForwardLayout: RelativeLayout? = null
    var renderedFirstFrame: Boolean = false
    /**
     * The last fullscreen event setFullscreen logged. A second request in the same direction
     * matches it and returns before any layout work, so two enter requests in a row log once and
     * change the layout once.
     */
    var lastFullscreenEvent: String = ""
    var captionsSelected: Boolean = false
    var eventLogger: EventLogger? = null
    var textViewLeft: TextView? = null
    var right: TextView? = null
    /**
     * The activity's requested orientation as captured in onViewCreated. Leaving fullscreen puts
     * it back, undoing the sensor lock that setFullscreen applies on entry.
     */
    var savedRequestedOrientation: Int = 0
    /**
     * True from setFullscreen(true) until setFullscreen(false). onConfigurationChanged and
     * applyFullscreenUi read it to pick layout params and system UI flags.
     */
    @JvmField
    var fullscreen: Boolean = false
    /**
     * Set after a picture-in-picture entry has moved the player into the fullscreen container.
     */
    @JvmField
    var enteringPip: Boolean = false
    /**
     * The on-device player. switchPlayer pauses it with setPlayWhenReady(false) when playback
     * moves to castPlayer.
     */
    @JvmField
    var localPlayer: OnlinePlayer? = null
    /**
     * The player switchPlayer last selected. It is compared by identity, so switching to the same
     * player does nothing.
     */
    var currentPlayer: OnlinePlayer? = null
    /**
     * Built in onResume from the shared CastContext, then released and nulled in onPause or
     * onStop. A non-null value tells onResume that cast is already set up.
     */
    @JvmField
    var castPlayer: CastVdoPlayer? = null
    /**
     * Restored from saved state in onViewCreated and rebuilt by switchPlayer with the latest
     * position; switchPlayer does nothing while it is null.
     */
    var initParams: VdoInitParams? = null
    /**
     * The rlView layout that holds the player; the fullscreen methods move it between
     * videoContainer and fullscreenContainer.
     */
    var playerContainer: RelativeLayout? = null
    var videoContainer: RelativeLayout? = null
    /**
     * Holds the shared CastContext weakly. It is set in onViewCreated only when cast is supported,
     * so null means the cast setup in onResume is skipped.
     */
    var castContextRef: WeakReference<*>? = null
    /**
     * Layout params of the child player view at view creation. They are restored when fullscreen
     * ends in an orientation that is neither landscape nor portrait, and in one branch of
     * onConfigurationChanged.
     */
    var savedLayoutParams: ViewGroup.LayoutParams? = null
    /**
     * Play state of the outgoing player, captured by switchPlayer and written into the rebuilt
     * initParams.
     */
    var wasPlaying: Boolean = false
    /**
     * Starts true, so onActivityCreated shows the saved-offline state unless something has cleared
     * it before then.
     */
    @Volatile
    var isSavedOffline: Boolean = true
    /** Set once the save-offline entry opened the track picker. */
    var savingOffline: Boolean = false
    /** What the track picker downloads for: this fragment. */
    val offlineCallback = DownloadHost(this)
    @JvmField
    var playerControlView: VdoPlayerControlView? = null
    @JvmField
    var playerFragment: VdoPlayerSupportFragment? = null
    @JvmField
    var castConnectView: CastConnectView? = null
    var dialog: Dialog? = null
    var isFullscreenModeEnabled: Boolean = false

    /**
     * Window system UI flags as they were in onCreate; applyFullscreenUi restores them when
     * fullscreen ends.
     */
    var currentSystemUiVisibility = 0
    /**
     * True when the view was created in landscape, or when a configuration change saw landscape
     * with a portrait-shaped local video. onConfigurationChanged then picks portrait layout params
     * differently.
     */
    var startedLandscape = false
    @Volatile
    var customPlayerId: String? = null
    @Volatile
    @JvmField
    var playbackInfo: String? = null
    @Volatile
    var otp: String? = null
    /**
     * Last known Configuration orientation; onPictureInPictureModeChanged reads it to avoid moving
     * an already fullscreen landscape player again.
     */
    var orientation = 0
    /** The app's listener (initialize): told when the player can take a load. */
    var initListener: CallbackSource? = null
    /** The loaded video's player configuration (its params' extra). */
    var playerConfig: Any? = null
    var analyticsEnabled = true
    var ignoreAudioFocus = false
    var audioFocusHolder: AudioFocusHolder? = null
    var playWhenReady = false

    /**
     * Added as the back-press callback in onViewCreated, bound to the view lifecycle, and removed
     * outright in onDestroy.
     */
    val lifecycleObserver = BackPressHandler(this)
    val castStateListener = CastStateHandler(this, 22)
    val offlineClickListener = ClickHandler(this, 11)
    val videoInfoListener = PlayerListenerHolder(this, 2)
    val sessionListener = SessionListener(this)
    val taggedHolder = TaggedHolder(this, 23)
    /**
     * Registered with the download manager in onStart and removed in onStop.
     */
    val networkCallback = DownloadEventListener(this)
    val playerCallback = PlayerEventHandler(this, 1)
    val lifecycleHandler = LifecycleHandler(this, 3)
    /**
     * Nullable because teardown drops it; onResume creates a fresh one before giving it to a new
     * cast player.
     */
    var castListener: CastPlayerListener? = CastPlayerListener(this)
    /**
     * Installed on the window's decor view in onViewCreated and cleared in onDestroy.
     */
    val visibilityListener = SystemUiVisibilityListener(this)
    val castVideoListener = CastViewListener(this, 22)
    val orientationCallback = OrientationCallback(this)

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onInflate may already have created uiHelper; it is created once and kept.
        if (this.uiHelper == null) {
            this.uiHelper = ThreadGuard.of(this.requireContext())
        }
        val args = this.arguments
        // The argument overrides showControls only when the key is present. Otherwise the field
        // default, or the value onInflate read from XML, stays.
        if (args != null && args.containsKey("showControls")) {
            val showPlayerControlView = args.getBoolean("showControls", true)
            if (this.uiHelper == null) {
                this.uiHelper = ThreadGuard.of(this.requireContext())
            }
            uiHelper!!.check()
            this.showControls = showPlayerControlView
        }

        audioFocusHolder = AudioFocusHolder(this)
        val activity = this.requireActivity()
        // Captured before any fullscreen change, so applyFullscreenUi can restore the window's
        // original flags.
        currentSystemUiVisibility = activity.window.decorView.systemUiVisibility
        // Only an activity implementing CrossPlatformFramework supplies this helper. With no
        // helper here, isFullscreenModeEnabled stays false and applyFullscreenUi never shows it
        // when fullscreen ends.
        val helper =
            if (activity is CrossPlatformFramework) (this.requireActivity() as CrossPlatformFramework).getLicenseUtils() else null
        if (helper != null) {
            this.isFullscreenModeEnabled = helper.isReady
        }
    }

    final override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The network monitor runs only with controls. It observes through viewLifecycleOwner, so
        // its callback stops when the view is destroyed.
        if (showControls) {
            val ctx = this.requireContext().applicationContext
            // Only the application context is kept, weakly, for the connectivity service lookup.
            val appContext: Reference<Context?> = WeakReference(ctx)
            val monitor: NetworkStateMonitor = NetworkStateMonitor()
            monitor.connectivityManager =
                appContext.get()?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            Worker(monitor, 4)
            monitor.observe(this.viewLifecycleOwner, ConnectivityCallback(this, 0))
        }

        return inflater.inflate(R.layout.vdo_sample_player, parent, false)
    }

    final override fun onDestroyView() {
        super.onDestroyView()
        val fragment = playerFragment!!
        val listener = videoInfoListener
        // Detaches the listener that onViewCreated added to the child fragment, so the child no
        // longer reports its player to a destroyed view.
        fragment.uiHelper.check()
        if (listener != null) {
            fragment.videoInfoListeners.remove(listener)
        }
        // Dropped so that no view reference outlives the view; onViewCreated looks it up again.
        playerControlView = null
        castListener = null
        // Undoes the keep-screen-on flag that onViewCreated added.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    final override fun onDestroy() {
        super.onDestroy()
        // The back-press callback is removed here as well as through its view-lifecycle binding.
        // The decor-view listener from onViewCreated is cleared so the window stops calling into
        // this fragment.
        lifecycleObserver.remove()
        requireActivity().window.decorView.setOnSystemUiVisibilityChangeListener(null)
    }

    final override fun onInflate(context: Context, attrs: AttributeSet, savedInstanceState: Bundle?) {
        super.onInflate(context, attrs, savedInstanceState)
        // Reads the VdoPlayerUIFragment styleable attributes from the inflating XML. showControls
        // changes only when that attribute is present.
        val a = this.requireActivity().obtainStyledAttributes(attrs, R.styleable.VdoPlayerUIFragment)
        handleBackPress = a.getBoolean(R.styleable.VdoPlayerUIFragment_handleBackPress, true)
        if (a.hasValue(R.styleable.VdoPlayerUIFragment_showControls)) {
            val showPlayerControlView =
                a.getBoolean(R.styleable.VdoPlayerUIFragment_showControls, true)
            if (uiHelper == null) {
                uiHelper = ThreadGuard.of(requireContext())
            }
            uiHelper!!.check()
            this.showControls = showPlayerControlView
        }
        // A TypedArray must be recycled once it has been read.
        a.recycle()
    }

    final override fun onPause() {
        super.onPause()
        // On API 23 and lower the players are released here. Above 23 the same teardown runs in
        // onStop, so a window that is paused but still visible keeps its player.
        if (showControls && Util.SDK_INT <= 23) {
            val controlView: VdoControlView = playerControlView!!
            val player = controlView.vdoPlayer
            if (player != null) {
                // The control view's listener comes off before release, so the released player no
                // longer reaches the view.
                player.removeListener(controlView.playerListener)
                player.release()
            }
            controlView.vdoPlayer = null
            val createPlayer = castPlayer
            if (createPlayer != null) {
                val helper = createPlayer.uiHelper as ThreadGuard?
                helper?.check()
                // The weak listener reference is cleared before release, so the released cast
                // player holds no listener.
                createPlayer.listenerRef = WeakReference(null)
                castPlayer!!.releasePlayer()
            }
            // Nulling castPlayer lets onResume build a new one; onResume returns early while it is
            // still set.
            castPlayer = null
            // castStateListener must be removed here, because onResume adds it again for each new
            // cast player.
            if (castContextRef != null && castContextRef!!.get() != null) {
                val cctx = castContextRef!!.get() as CastContext
                cctx.removeCastStateListener(castStateListener)
            }

            castListener = null
        }
    }

    final override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        // The event is logged even when controls are off.
        this.logEvent(if (isInPictureInPictureMode) "pipEnter" else "pipExit")
        if (!showControls) {
            return
        }

        if (this.fullscreenContainer == null) {
            this.createFullscreenContainer()
        }

        if (isInPictureInPictureMode) {
            // Landscape with the fullscreen container already visible means the player is already
            // in fullscreen, so nothing moves. This return also skips the finish check at the end.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE && fullscreenContainer!!.visibility == View.VISIBLE) {
                return
            }
            this.enterFullscreenLayout()
            this.enteringPip = true
        } else {
            // Leaving picture-in-picture restores the layout 200 ms later through PipExitRunnable,
            // posted on a Handler for the calling thread's looper.
            Handler().postDelayed(PipExitRunnable(this, 5), 200)
        }

        // A lifecycle that is only CREATED means the fragment has been stopped. Ending
        // picture-in-picture in that state finishes the activity instead of returning to a hidden
        // player.
        if (this.lifecycle.currentState == Lifecycle.State.CREATED) {
            this.activity!!.finish()
        }
    }

    final override fun onResume() {
        super.onResume()
        // The child fragment is resumed explicitly and before the showControls check, so it
        // resumes even without controls.
        playerFragment!!.onResume()
        if (!showControls) {
            return
        }

        val parent: Context = this.requireContext()
        val uiModeManager: UiModeManager =
            parent.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        // Cast counts as supported only outside television mode, when Play services reports 0 for
        // the required version, and when the shared CastContext can be obtained. onViewCreated
        // runs the same test.
        var supported =
            uiModeManager.currentModeType != Configuration.UI_MODE_TYPE_TELEVISION && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                parent,
                GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE
            ) == 0

        try {
            CastContext.getSharedInstance(parent)
        } catch (t: Exception) {
            supported = false
        }

        // castContextRef is set only when onViewCreated found cast supported, so this also stops
        // when that earlier check failed.
        if (!supported || castContextRef == null || castContextRef!!.get() == null) {
            return
        }

        // A cast player that is still set means no teardown has run since the last resume;
        // returning keeps castStateListener from being added twice. Example: on API 24+, a pause
        // and resume keep castPlayer, so this returns; a stop and resume build a new player.
        if (castPlayer != null) {
            return
        }
        val castContext = castContextRef!!.get() as CastContext
        val player = CastVdoPlayer(castContext)
        castPlayer = player
        if (castListener == null) {
            castListener = CastPlayerListener(this)
        }
        val listener = castListener
        val helper = player.uiHelper as ThreadGuard?
        helper?.check()
        // The listener is held weakly, and onPause/onStop set castListener to null. It is
        // recreated above, so the cast player created here always gets a listener.
        player.listenerRef = WeakReference(listener)
        Preconditions.checkMainThread()
        val sessionManager = castContext.sessionManager
        // With a current cast session, playback switches to the cast player if it already has a
        // remote media client, and to the local player if not. With no session, initParams, when
        // set, are passed to loadIfConnected.
        if (sessionManager.getCurrentCastSession() != null) {
            val current = castPlayer!!
            val currentHelper = current.uiHelper as ThreadGuard?
            currentHelper?.check()
            this.switchPlayer(if (current.remoteMediaClient != null) castPlayer else localPlayer)
        } else {
            val params = initParams
            if (params != null) {
                castPlayer!!.loadIfConnected(params)
            }
        }

        // Paired with removeCastStateListener in onPause or onStop.
        Preconditions.checkMainThread()
        val stateListener = castStateListener
        Preconditions.checkNotNull(stateListener)
        // register the cast state listener with the cast context
        castContext.addCastStateListener(stateListener)
    }

    final override fun onSaveInstanceState(outState: Bundle) {
        Log.v("VdoPlayerUIFragment", "onSaveInstanceState called")
        // State is saved only when controls are used and both otp and playbackInfo are set;
        // onViewCreated reads back the same four keys.
        if (showControls && otp != null && playbackInfo != null) {
            outState.putString("otp", otp)
            outState.putString("playbackInfo", playbackInfo)
            outState.putString("customPlayerId", customPlayerId)
            outState.putParcelable("vdoInitParams", initParams)
        }
    }

    final override fun onStart() {
        // uiHelper is non-null here because onCreate always sets it.
        uiHelper!!.check()
        Log.d("VdoPlayerUIFragment", "onStart called")
        super.onStart()
        if (!showControls) return

        val downloadManager = VdoDownloadManager.getInstance(requireContext()).also {
            val listener = networkCallback
            it.uiHelper.check()
            if (listener != null) {
                it.listeners.add(listener)
            }
            // The first listener starts the shared scheduler: statusDispatcher joins the
            // scheduler's listeners, and the scheduler starts unless it is already running. The
            // registered flag keeps later calls from adding the dispatcher again.
            if (!it.listeners.isEmpty() && !it.registered) {
                val scheduler = it.scheduler
                val dispatcher = it.statusDispatcher
                scheduler.listeners.add(dispatcher!!)
                if (!scheduler.running) {
                    scheduler.running = true
                    scheduler.start()
                }
                it.registered = true
            }
        }

        // Paired with the removal in onStop.
        activity?.addOnUserLeaveHintListener(lifecycleHandler)
    }

    final override fun onStop() {
        uiHelper!!.check()
        Log.d("VdoPlayerUIFragment", "onStop called")
        if (showControls) {
            VdoDownloadManager.getInstance(this.requireContext()).also { downloadManager ->
                val listener = networkCallback
                downloadManager.uiHelper.check()
                if (listener != null) {
                    downloadManager.listeners.remove(listener)
                }
                // The reverse of onStart. Once no listeners remain, the dispatcher leaves the
                // scheduler. The scheduler stops only if it has no other listeners, and its
                // pending handler messages are dropped. registered is reset so the next onStart
                // registers again.
                if (downloadManager.listeners.isEmpty()) {
                    val scheduler = downloadManager.scheduler
                    val dispatcher = downloadManager.statusDispatcher
                    val schedulerListeners = scheduler.listeners
                    if (dispatcher != null) {
                        schedulerListeners.remove(dispatcher)
                    }
                    if (scheduler.running && schedulerListeners.isEmpty()) {
                        scheduler.running = false
                        scheduler.handler.removeCallbacksAndMessages(null)
                    }
                    downloadManager.registered = false
                }
            }

            // The API 24+ half of the teardown that onPause performs on API 23 and lower.
            if (Util.SDK_INT > 23) {
                val controlView: VdoControlView = playerControlView!!
                val player = controlView.vdoPlayer
                if (player != null) {
                    player.removeListener(controlView.playerListener)
                    player.release()
                }
                controlView.vdoPlayer = null
                val createPlayer = castPlayer
                if (createPlayer != null) {
                    val helper = createPlayer.uiHelper as ThreadGuard?
                    helper?.check()
                    createPlayer.listenerRef = WeakReference(null)
                    castPlayer!!.releasePlayer()
                }
                castPlayer = null
                if (castContextRef != null && castContextRef!!.get() != null) {
                    val cctx = castContextRef!!.get() as CastContext
                    cctx.removeCastStateListener(castStateListener)
                }
                castListener = null
            }
            activity?.removeOnUserLeaveHintListener(lifecycleHandler)
            // Detaches playerCallback from the local player and stops orientation updates while
            // stopped.
            localPlayer?.removeListener(playerCallback)
            orientationListener?.disable()
        }
        super.onStop()
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Log.v("VdoPlayerUIFragment", "onCreate called")
        // Captured before any fullscreen lock changes it, so setFullscreen(false) can restore it.
        savedRequestedOrientation = this.requireActivity().requestedOrientation
        val fragment = childFragmentManager.findFragmentById(R.id.online_vdo_player_fragment) as VdoPlayerSupportFragment?
        playerFragment = fragment
        if (fragment != null) {
            // view!! requires the child fragment's view to exist by this point.
            savedLayoutParams = fragment.view!!.layoutParams
        }

        playerContainer = view.findViewById(R.id.rlView)
        videoContainer = view.findViewById(R.id.rlVideo)
        // Without controls, only the child fragment and the two containers are looked up; the
        // cast, touch and window setup below is skipped.
        if (!showControls) return

        val localBundle: Bundle? = savedInstanceState
        // Reads the keys onSaveInstanceState wrote; a missing key comes back null.
        if (localBundle != null) {
            otp = localBundle.getString("otp")
            playbackInfo = localBundle.getString("playbackInfo")
            customPlayerId = localBundle.getString("customPlayerId")
            initParams = localBundle.getParcelable("vdoInitParams") as VdoInitParams?
        }

        val localContext: Context = this.requireContext()
        val uiModeManager: UiModeManager =
            localContext.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        var supported =
            uiModeManager.currentModeType != Configuration.UI_MODE_TYPE_TELEVISION && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                localContext,
                GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE
            ) == 0

        try {
            CastContext.getSharedInstance(localContext)
        } catch (t: Exception) {
            supported = false
        }

        // Only a weak reference to the shared context is kept.
        if (supported) {
            Preconditions.checkMainThread()
            val context = CastContext.getSharedInstance(localContext)
            castContextRef = WeakReference(context)
        }
        // Bound to viewLifecycleOwner, so the callback is dropped along with the view.
        this.requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            lifecycleObserver
        )
        // Cleared again in onDestroyView.
        this.requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        this.requireActivity().window.decorView.setOnSystemUiVisibilityChangeListener(
            visibilityListener
        )
        orientationListener = OrientationListener(this.requireContext(), orientationCallback)
        fastForwardLayout = view.findViewById(R.id.rlfastForward)
        // The seek overlay and its two labels start hidden; the touch listener below receives
        // them.
        fastForwardLayout!!.visibility = View.GONE
        right = view.findViewById(R.id.tvRight)
        right!!.visibility = View.GONE
        textViewLeft = view.findViewById(R.id.tvLeft)
        textViewLeft!!.visibility = View.GONE
        // Double taps on the control view seek by 10 s a tap with the overlay; a pinch sets the
        // resize mode.
        view.findViewById<View>(R.id.vdo_player_control_view)!!.setOnTouchListener(
            DoubleTapSeekListener(requireActivity(), view.findViewById(R.id.vdo_player_control_view)!!, fastForwardLayout!!, right!!, textViewLeft!!, LoaderState(videoInfoListener))
        )
        playerControlView = view.findViewById(R.id.vdo_player_control_view)
        // The control bar opens its menus through sessionListener, tells this fragment about
        // fullscreen taps and controller visibility, and the player fragment reports its player
        // to videoInfoListener.
        playerControlView!!.menuListener = sessionListener
        playerControlView!!.setFullscreenActionListener(FullscreenActionAdapter(this))
        playerControlView!!.setControllerVisibilityListener(ControllerListener(this))
        playerFragment?.videoInfoListeners?.add(videoInfoListener)
        playerControlView!!.findViewById<View>(R.id.vdo_save_offline)!!.setOnClickListener(offlineClickListener)
        castConnectView = view.findViewById(R.id.player_cast_view)
        castConnectView!!.castVideoPlayerListener = castVideoListener
        // Only a connected cast session shows the cast view and hides the control bar. A session
        // that is not connected, no session at all, or no cast context shows the control bar
        // instead.
        if (castContextRef != null && castContextRef!!.get() != null) {
            val castContext = castContextRef!!.get() as CastContext
            castConnectView!!.castContext = castContext
            Preconditions.checkMainThread()
            if (castContext.sessionManager.getCurrentCastSession() != null) {
                Preconditions.checkMainThread()
                if (castContext.sessionManager.getCurrentCastSession()!!.isConnected()) {
                    castConnectView!!.visibility = View.VISIBLE
                    playerControlView!!.visibility = View.GONE
                } else {
                    castConnectView!!.visibility = View.GONE
                    playerControlView!!.visibility = View.VISIBLE
                }
            } else {
                castConnectView!!.visibility = View.GONE
                playerControlView!!.visibility = View.VISIBLE
            }
        } else {
            castConnectView!!.visibility = View.GONE
            playerControlView!!.visibility = View.VISIBLE
        }

        // The controller starts hidden.
        setControlsVisible(false)
        orientation = resources.configuration.orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.startedLandscape = true
        }
        // The display cutout mode field exists from API 28. Any exception is caught so the rest of
        // view setup still finishes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                playerControlView!!.setDisplayCutoutMode(requireActivity().window.attributes.layoutInDisplayCutoutMode)
            } catch (t2: Exception) {
                Log.getStackTraceString(t2)
            }
        }
    }

    final override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (!showControls) {
            return
        }
        // Picks the button state that matches isSavedOffline.
        if (isSavedOffline) {
            this.showSavedOffline()
        } else {
            this.showSaveOfflineButton()
        }
    }

    final override fun onConfigurationChanged(newConfig: Configuration) {
        uiHelper!!.check()
        // The orientation is read twice. The value from resources can set startedLandscape when a
        // portrait-shaped video (aspect below 1) is seen in landscape. The value from newConfig
        // then drives the layout.
        orientation = resources.configuration.orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE && localPlayer != null && localPlayer!!.videoParams() != null && localPlayer!!.videoParams()!!.aspectRatio < 1.0) {
            this.startedLandscape = true
        }
        orientation = newConfig.orientation
        if (showControls) {
            Log.i(
                "VdoPlayerUIFragment",
                "new orientation ${if (orientation == Configuration.ORIENTATION_PORTRAIT) "PORTRAIT" else if (orientation == Configuration.ORIENTATION_LANDSCAPE) "LANDSCAPE" else "UNKNOWN"}"
            )
            super.onConfigurationChanged(newConfig)
            // Landscape always makes the player fill the parent in both directions.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                val lp = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
                )
                playerFragment!!.requireView().layoutParams = lp
                playerControlView!!.fitsSystemWindows = false
            } else {
                val lp: ViewGroup.LayoutParams
                // For portrait after a landscape start outside fullscreen, the player gets full
                // width and wrapped height if resources already report portrait; otherwise it gets
                // the params saved at view creation.
                if (startedLandscape && !this.fullscreen) {
                    if (this.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                        lp = RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT
                        )
                        playerFragment!!.requireView().layoutParams = lp
                    } else {
                        playerFragment!!.requireView().layoutParams = this.savedLayoutParams
                    }
                } else {
                    // Otherwise the width matches the parent and the height matches only in
                    // fullscreen. Example: a fullscreen session rotated to portrait keeps
                    // MATCH_PARENT height, and a normal one wraps.
                    playerFragment!!.requireView().layoutParams = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        if (this.fullscreen) RelativeLayout.LayoutParams.MATCH_PARENT else RelativeLayout.LayoutParams.WRAP_CONTENT
                    )
                }
                playerControlView!!.fitsSystemWindows = false
                // Padding is cleared along with fitsSystemWindows, so no insets push the controls
                // inward.
                playerControlView!!.setPadding(0, 0, 0, 0)
            }
            // Reapplies the system UI flags for the current fullscreen state after the layout
            // change.
            this.applyFullscreenUi()
        } else if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            // Without controls, landscape fills and portrait wraps the height; any other
            // orientation leaves the params unchanged.
            playerFragment!!.requireView().layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            val lp = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            playerFragment!!.requireView().layoutParams = lp
        }

        super.onConfigurationChanged(newConfig)
    }

    /**
     * Starts the player: once it can take a load, the fragment and its control bar drive it and
     * listener is told (it calls load with the video's VdoInitParams).
     */
    fun initialize(listener: CallbackSource) {
        // playerFragment!! requires onViewCreated to have run first.
        initListener = listener
        val fragment = playerFragment!!
        fragment.initListeners.add(listener)
        fragment.initRequested = true
        // If the child's view is not there yet, only the listener and initRequested are recorded
        // on the child fragment.
        if (fragment.view != null) {
            fragment.initializePlayer()
        }
    }

    fun logEvent(eventType: String) {
        // Nothing is logged until eventLogger is set.
        if (eventLogger != null) {
            eventLogger!!.logEvent(eventType, "")
        }
    }

    fun switchPlayer(newPlayer: OnlinePlayer?) {
        // Nothing happens when the same player is selected again (identity check) or while
        // initParams is null.
        if (currentPlayer !== newPlayer && initParams != null) {
            if (currentPlayer != null) {
                wasPlaying = currentPlayer!!.isPlaying()
                // The position is in milliseconds. A value of 0 falls back to the stored resume
                // entry for the media.
                var seekTime = currentPlayer!!.getCurrentPosition()
                if (seekTime == 0L) {
                    try {
                        // The resume entry's first value is parsed as an integer string; any
                        // exception leaves the position at 0. Example: an entry of "42000" gives
                        // 42000 ms.
                        seekTime = (PlaybackDatabase.getInstance(this.context).getResumeEntry(initParams!!.mediaId).first as String).toInt().toLong()
                    } catch (t: Exception) {
                    }
                }

                val params = initParams!!
                HashMap<String, String>()
                val util = ThreadGuard.of(null)
                val languages = Arrays.copyOf(params.preferredTech, params.preferredTech.size)
                // Narrowed to Int for the constructor; for example, 95000 ms stays 95000.
                val position = seekTime.toInt()
                util?.check()
                val playing = wasPlaying
                util?.check()
                util?.check()
                // initParams is rebuilt with the outgoing player's position and playing state, so
                // the next player resumes where the last stopped. The other fields the
                // constructor takes are copied unchanged.
                initParams =
                    VdoInitParams(
                        params.otp,
                        params.playbackInfo,
                        params.mediaId,
                        params.offline,
                        params.videoId,
                        params.startTimeMs,
                        params.endTimeMs,
                        position,
                        params.clipEnabled,
                        playing,
                        params.resumeEnabled,
                        params.captionLanguage,
                        params.preferredBitrateKbps,
                        languages,
                        params.live,
                        params.retryEnabled,
                        params.platform,
                        params.extra,
                        params.extraData,
                        params.customMetadata,
                        params.language,
                        params.vdoId,
                        params.startOffset
                    )
            }

            // A null player stops the current one. Moving to cast only pauses the local player,
            // while moving to the local player stops the cast player.
            if (newPlayer == null) {
                currentPlayer?.stop()
            } else {
                if (newPlayer === castPlayer) {
                    localPlayer?.setPlayWhenReady(false)
                } else {
                    castPlayer?.stop()
                }
            }

            currentPlayer = newPlayer
            // While the cast player has a media session whose status is not both playerState 1 and
            // idleReason 1, initParams go to loadIfConnected and the method returns. This happens
            // whichever player was chosen, so the seek or load below is skipped.
            if (castPlayer != null) {
                val remoteMediaClient = castPlayer!!.remoteMediaClient as RemoteMediaClient?
                if (remoteMediaClient != null) {
                    if (remoteMediaClient.hasMediaSession()) {
                        if (remoteMediaClient.mediaStatus!!.playerState != 1 || remoteMediaClient.mediaStatus!!.idleReason != 1) {
                            if (initParams != null) {
                                castPlayer!!.loadIfConnected(initParams!!)
                            }
                            return
                        }
                    }
                }
            }

            // The cast player tries loadIfConnected first and does a full load if that returns
            // false. The local player seeks to the carried position and applies autoPlay.
            if (newPlayer != null && initParams != null) {
                if (newPlayer === castPlayer) {
                    if (!castPlayer!!.loadIfConnected(initParams!!)) {
                        castPlayer!!.load(initParams!!)
                    }
                } else {
                    newPlayer.seekTo(initParams!!.seekPositionMs)
                    newPlayer.setPlayWhenReady(initParams!!.autoPlay)
                }
            }
        }
    }

    fun createFullscreenContainer() {
        // The container starts hidden, black, vertical and centered, and is not in any view
        // hierarchy until enterFullscreenLayout adds it.
        fullscreenContainer = LinearLayout(activity).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        fullscreenContainer!!.gravity = Gravity.CENTER
        fullscreenContainer!!.setBackgroundColor(Color.BLACK)
        fullscreenContainer!!.orientation = LinearLayout.VERTICAL
        fullscreenContainer!!.visibility = View.GONE
    }

    fun setControlsVisible(isVisible: Boolean) {
        Log.v("VdoPlayerUIFragment", (if (isVisible) "show" else "hide") + " controls")
        // hideControllerNow hides the controller without its usual delay.
        if (isVisible) {
            playerControlView!!.showController()
        } else {
            playerControlView!!.hideControllerNow()
        }
    }

    /**
     * The saved state removes the click listener, so the button does nothing, and hides the cast
     * control; showSaveOfflineButton reverses all three.
     */
    fun showSavedOffline() {
        isSavedOffline = true
        val saveOfflineButton = playerControlView!!.findViewById<ImageButton>(R.id.vdo_save_offline)!!
        saveOfflineButton.setImageResource(R.drawable.vdo_ic_outline_cloud_done_24)
        saveOfflineButton.setOnClickListener(null)
        playerControlView!!.setSavedOffline(true)
        playerControlView!!.setCastVisibility(false)
    }

    fun showSaveOfflineButton() {
        isSavedOffline = false
        val saveOfflineButton = playerControlView!!.findViewById<ImageButton>(R.id.vdo_save_offline)!!
        saveOfflineButton.setImageResource(R.drawable.vdo_ic_outline_save_offline_24)
        saveOfflineButton.setOnClickListener(offlineClickListener)
        playerControlView!!.setSavedOffline(false)
        playerControlView!!.setCastVisibility(true)
    }

    fun setFullscreen(fullscreenEnabled: Boolean) {
        Log.v(
            "VdoPlayerUIFragment",
            (if (fullscreenEnabled) "enter" else "exit") + " fullscreen"
        )

        val event = if (fullscreenEnabled) "fullScreenEnter" else "fullScreenExit"
        // A repeat of the last direction returns before any orientation or layout change.
        if (event != this.lastFullscreenEvent) {
            this.logEvent(event)
        } else {
            return
        }
        this.lastFullscreenEvent = event
        if (this.fullscreenContainer == null) {
            this.createFullscreenContainer()
        }
        if (fullscreenEnabled) {
            // Detects a call from onConfigurationChanged by scanning the current stack, at most 15
            // frames and indices 1 to 14. Example: a 40-frame stack checks frames 1 to 14, and a
            // 10-frame stack checks frames 1 to 9.
            val stackTrace = Thread.currentThread().stackTrace
            val eventsCount =
                if (stackTrace.size > 15) {
                    15
                } else stackTrace.size
            var fromConfigurationChange = false
            var i = 1
            while (i < eventsCount) {
                if (stackTrace[i].methodName.contains("onConfigurationChanged")) {
                    // called from onConfigurationChanged: leave the requested orientation as it is
                    fromConfigurationChange = true
                    break
                }
                i++
            }
            if (!fromConfigurationChange) {
                // A portrait video (aspect below 1, e.g. 9:16 = 0.5625) locks to sensor portrait.
                // An aspect of 0 is treated as unknown and falls through to landscape.
                // Unknown videoParams also fall through to landscape.
                if (localPlayer != null && localPlayer!!.videoParams() != null && localPlayer!!.videoParams()!!.aspectRatio < 1.0 && localPlayer!!.videoParams()!!.aspectRatio != 0.0) {
                    requireActivity().requestedOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                } else {
                    requireActivity().requestedOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                }
            }
            // The player is sized before it moves into the fullscreen container.
            playerFragment!!.requireView()
                .setLayoutParams(RelativeLayout.LayoutParams(-1, -1))

            // Fullscreen container (with player inside)
            fullscreen = true
            this.enterFullscreenLayout()
        } else {
            // Restores the orientation captured in onViewCreated. The layout that follows depends
            // on the current orientation: landscape gets the same params as on entry, portrait a
            // wrapped height, and any other orientation the params saved at view creation.
            requireActivity().requestedOrientation = savedRequestedOrientation

            // Normal container (with player inside)
            if (this.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                playerFragment!!.requireView()
                    .setLayoutParams(RelativeLayout.LayoutParams(-1, -1))

            } else if (this.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                playerFragment!!.requireView()
                    .setLayoutParams(RelativeLayout.LayoutParams(-1, -2))

            } else {
                playerFragment!!.requireView().setLayoutParams(savedLayoutParams)
            }
            fullscreen = false
            this.exitFullscreenLayout()
        }
        // fitsSystemWindows is cleared on both the control bar and the child player view.
        if (playerControlView != null) {
            playerControlView!!.fitsSystemWindows = false
            playerFragment!!.view!!.fitsSystemWindows = false
        }
        this.applyFullscreenUi()
    }

    fun exitFullscreenLayout() {
        // Acts only when rlView currently sits inside the fullscreen container, so calling this
        // outside fullscreen does nothing.
        val playerView: View? = fullscreenContainer!!.findViewById(R.id.rlView)
        if (playerView != null) {
            playerContainer = fullscreenContainer!!.findViewById(R.id.rlView)
            val exitedView: RelativeLayout? = playerContainer
            fullscreenContainer!!.removeView(exitedView)
            // playerContainer is re-read from the fullscreen container before it goes back into
            // videoContainer.
            videoContainer!!.addView(playerContainer)
            fullscreenContainer!!.visibility = View.GONE
            val decor = requireActivity().findViewById<View>(android.R.id.content) as ViewGroup
            decor.removeView(fullscreenContainer)
        }
    }

    fun enterFullscreenLayout() {
        val decor = activity!!.findViewById<View>(android.R.id.content) as ViewGroup
        // addView throws if the view already has a parent, so the container is detached from any
        // earlier parent first.
        if (fullscreenContainer!!.getParent() != null) {
            (fullscreenContainer!!.getParent() as ViewGroup).removeView(fullscreenContainer)
        }

        decor.addView(fullscreenContainer)
        // The container is emptied before the player layout moves in, so it holds only
        // playerContainer.
        fullscreenContainer!!.removeAllViews()
        videoContainer!!.removeView(playerContainer)
        fullscreenContainer!!.addView(playerContainer)
        fullscreenContainer!!.visibility = View.VISIBLE
    }

    fun applyFullscreenUi() {
        // With no attached activity, nothing is applied.
        if (activity == null) return

        if (fullscreen) {
            // Hides the status and navigation bars and lays content out behind them. Sticky
            // immersive mode lets a swipe show the bars briefly without leaving fullscreen.
            requireActivity().window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

            // An activity's helper is hidden while fullscreen.
            if (requireActivity() is CrossPlatformFramework && (requireActivity() as CrossPlatformFramework).getLicenseUtils() != null) {
                Objects.requireNonNull((requireActivity() as CrossPlatformFramework).getLicenseUtils())!!.hide()
            }
        } else {
            requireActivity().window.decorView.systemUiVisibility = currentSystemUiVisibility
            // The helper is shown again only if isFullscreenModeEnabled was set in onCreate.
            if (requireActivity() is CrossPlatformFramework && (requireActivity() as CrossPlatformFramework).getLicenseUtils() != null && this.isFullscreenModeEnabled) {
                Objects.requireNonNull((requireActivity() as CrossPlatformFramework).getLicenseUtils())!!.show()
            }
        }
        // The control bar is told the fullscreen state in both branches.
        playerControlView?.setFullscreenState(fullscreen)
    }
}
