/*
 * Drives a video player's on-screen controller. It inflates the control layout, shows or hides
 * each button from the player's feature settings, builds track and speed menus, writes error, time
 * and live-offset text, and handles keys and window insets. Whether the controller is shown lives
 * in visibilityLiveData, where 0 means shown and 8 means hidden, and most updates check it first.
 * setPlayerOption, applyPlayingLayout and the caption search dialog assert with !! that vdoPlayer
 * or clipInfo is set, so setPlayer and the clip info must come first. Listeners, the auto-hide
 * thread and the color check exist only between onAttachedToWindow and onDetachedFromWindow.
 */
package app.ui

import app.analytics.EventLogger

import callback.ViewCallback

import check.ColorCheckListener
import check.ColorCheckTask

import config.PlayerFeatures
import config.QualityLabelConfig

import app.i18n.LocalizedStrings

import app.storage.SeekSource
import app.storage.SelectionCallback

import dialog.DialogShowListener

import errors.ErrorMessage

import listener.FullscreenActionListener
import listener.VdoParamsGenerator

import app.player.SessionListener

import model.Chapter
import model.ErrorDescription
import model.PlayerStateHolder
import model.Track

import app.playerui.OnlinePlayer
import app.playerui.PlayerEventHandler
import app.playerui.VdoInitParams

import preview.PreviewCacheHolder

import quality.QualityLabels

import reporting.ErrorReporter

import search.QueryTextListener

import task.ViewRunnable

import theme.ThemeUtils

import throttle.ScrubThrottle

import app.timeline.WindowInfo

import app.vdo.player.PlayerUtils

import android.app.AlertDialog
import android.app.UiModeManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowInsets
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import androidx.media3.common.MediaItem
import androidx.media3.common.util.Assertions
import androidx.media3.common.util.Util
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.FileDataSource
import androidx.media3.datasource.cache.CacheDataSink
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.NoOpCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.upstream.DefaultAllocator
import androidx.mediarouter.app.MediaRouteButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.cast.framework.CastButtonFactory
import com.ralronia.aegis.R
import com.ralronia.aegis.player.VdoTexturePlayerView
import com.ralronia.aegis.ui.view.VdoPlayerControlView
import com.ralronia.aegis.ui.view.internal.CustomAppCompatSeekbar

import java.io.File
import java.lang.ref.WeakReference
import java.util.Collections

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * Abstract base of the control view. Several field initializers cast this to VdoPlayerControlView,
 * so every instance must be that subclass or construction fails with a ClassCastException. As a
 * ColorCheckListener it gets ColorCheckTask results through onColorCheck.
 */
abstract class VdoControlView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    RelativeLayout(context, attrs, defStyleAttr), ColorCheckListener {
    /**
     * Mirror of the seekbar progress; setSeekbarProgress writes it together with the seekbar.
     */
    @JvmField var seekbarProgress = 0
    /**
     * Set by an arrow key while the controller is hidden. The next showController then focuses the
     * seekbar instead of play/pause and clears this flag.
     */
    @JvmField var focusSeekbarOnShow = false
    /**
     * While true, showController does nothing except the alwaysShowControls step.
     */
    @JvmField var pictureInPictureActive = false
    /**
     * When true, setCastVisibility keeps the cast container hidden even if asked to show it.
     */
    @JvmField var savedOffline = false
    /**
     * Set by showError to whether the error code is in retryErrorCodes, and cleared when the error
     * is removed.
     */
    @JvmField var retryableError = false
    @JvmField var searchDialog: AlertDialog? = null
    /**
     * When true, setViewVisibility leaves the loader exactly as it is.
     */
    @JvmField var loaderDisabled = false
    /**
     * Forces showController to reveal the controller, and turns setScrubbing into a no-op.
     */
    @JvmField var alwaysShowControls = false
    /**
     * Clip bounds in ms. setPlayerOption and showCaptionSearchDialog read startTimeMs and
     * endTimeMs with !!, so this must be set before either runs.
     */
    @JvmField var clipInfo: VdoInitParams? = null
    /**
     * While seekPending is set, each further seekBy offset is added here instead of seeking.
     * seekBy itself never clears seekPending and never uses this sum.
     */
    @JvmField var seekAccumulator = 0L
    @JvmField var seekPending = false
    /**
     * Filled by updateTimeDisplay: the window duration in microseconds, then the duration, window
     * start and position in milliseconds that feed the time text.
     */
    @JvmField var timelineDurationUs = 0L
    @JvmField var displayedDurationMs = 0L
    @JvmField var windowStartMs = 0L
    @JvmField var displayedPositionMs = 0L
    /**
     * The pending ColorCheckTask. It is replaced on attach and cancelled on detach, or once a
     * debug build has been warned in onColorCheck.
     */
    @JvmField var autoHideTask: ColorCheckTask? = null
    @JvmField var captionSearchEnabled = false
    /**
     * Highest SeekSource reached so far. advanceStep only moves it to a step with a larger value,
     * and null reads as SeekSource.DEFAULT.
     */
    @JvmField var currentStep: SeekSource? = null
    @JvmField var interactionTracker: EventLogger? = null
    @JvmField var videoLoaded = false
    /**
     * Background thread and its handler, created in onAttachedToWindow and quit or cleared in
     * onDetachedFromWindow.
     */
    @JvmField var autoHideThread: HandlerThread? = null
    @JvmField var backgroundHandler: Handler? = null
    /**
     * Must be assigned before showTrackMenu or showSpeedMenu. Both cast it to SessionListener and
     * open their menus through it.
     */
    lateinit var menuListener: SelectionCallback
    @JvmField var fullscreenActive = false
    @JvmField var vdoPlayer: OnlinePlayer? = null
    @JvmField var clickListener: ControlClickListener? = null
    @JvmField var playerListener: PlayerEventHandler? = null
    @JvmField var pendingSeekTarget: VdoInitParams? = null
    @JvmField var controlsVisibleCache = false
    @JvmField var exoPlayer: ExoPlayer? = null
    @JvmField var fullscreenActionListener: FullscreenActionListener? = null
    @JvmField var pendingFlag = false
    @JvmField var scrubPreviewTask: ViewCallback? = null
    /**
     * True when the holder has a non-empty preview URL and scrub preview is enabled, as computed
     * in setPlayerOption.
     */
    @JvmField var previewAvailable = false
    @JvmField var controllerVisibilityListener: ControllerVisibilityListener? = null
    /**
     * Index into both speedValues and speedLabels of the speed nearest the player's current speed.
     */
    @JvmField var speedIndex = 0
    @JvmField var playerOption: PlayerStateHolder? = null
    @JvmField var playerOptionFeatures: PlayerFeatures? = null
    /**
     * Picks the lock or the open-lock icon in setPlayerOption.
     */
    @JvmField var controlsLocked = false
    /** Set while the user drags the seekbar; position and buffer updates leave the seekbar alone then. */
    @JvmField var userSeeking = false
    /** Set during a double-tap seek run; position updates leave the seekbar alone then. */
    var doubleTapSeeking = false
    /** Step of the rewind and forward buttons. */
    @JvmField var rewindMs = 10000
    @JvmField var fastForwardMs = 10000
    /** Set when the failed load cannot be retried from the error panel. */
    @JvmField var retryDisabled = false
    @JvmField var showClearStorage = false

    /**
     * Added as a listener to each scrub-preview ExoPlayer that setPlayerOption builds.
     */
    @JvmField val sessionHandler = ErrorPrinter()
    /**
     * Both are overwritten with the features' autoHideDelay by setPlayerOption. scheduleAutoHide
     * posts with autoHideDelayMs.
     */
    @JvmField var autoHideDelay = 10000
    @JvmField var defaultAutoHideDelay = 10000
    @JvmField val autoHideDelayMs = 3000
    /**
     * Posted by scheduleAutoHide and removed by hideControllerNow, by each reschedule and on
     * detach. setScrubbing also runs it directly.
     */
    @JvmField val autoHideRunnable = ViewRunnable(this as VdoPlayerControlView, 10)

    /**
     * setFullscreenState keeps this equal to fullscreenActive. fullscreenObserver watches it
     * between attach and detach.
     */
    @JvmField val fullscreenLiveData = MutableLiveData(false)
    /**
     * Latest safe cutout insets in left, top, right, bottom order. They stay all zero below API 28
     * or when there is no cutout.
     */
    @JvmField val insetsLiveData = MutableLiveData(intArrayOf(0, 0, 0, 0))
    /**
     * Controller visibility as View constants: 0 (VISIBLE) means shown and 8 (GONE) means hidden.
     * It starts hidden, and isControllerVisible counts only 0.
     */
    @JvmField val visibilityLiveData = MutableLiveData(8)
    /**
     * Last value passed to setMRButtonIfDeviceInNetwork. showController shows the cast button only
     * above 1, so the default of 1 keeps it hidden.
     */
    @JvmField var mediaRouteVisibility = 1

    /**
     * Runs its ControlAction through a coroutine scope on the main dispatcher.
     */
    @JvmField val scrubbingController = ScrubThrottle(
        Ref.ObjectRef<Any?>(), Ref.ObjectRef<Any?>(), CoroutineScope(Dispatchers.Main), ControlAction(this as VdoPlayerControlView, 1)
    )

    /**
     * applyCutoutPadding acts only for modes 0, 1 and 3, so with the default 2 the control parent
     * keeps its padding until setDisplayCutoutMode changes it.
     */
    @JvmField var displayCutoutMode = 2

    /**
     * Registered with observeForever on attach and removed on detach, so neither live data holds
     * this view after detach.
     */
    @JvmField val fullscreenObserver = ControlObserver(this as VdoPlayerControlView, 0)
    @JvmField val visibilityObserver = ControlObserver(this as VdoPlayerControlView, 1)

    @JvmField val lockContainer: LinearLayout
    @JvmField val controlsContainer: ConstraintLayout
    @JvmField val playPauseButton: AppCompatImageButton
    @JvmField val fastForwardButton: View
    @JvmField val rewindButton: View
    @JvmField val durationText: AppCompatTextView
    @JvmField val positionText: AppCompatTextView
    @JvmField val liveContainer: LinearLayout
    @JvmField val timeSlash: TextView
    @JvmField val seekbar: CustomAppCompatSeekbar
    @JvmField val speedButton: AppCompatTextView
    @JvmField val captionsButton: AppCompatImageButton
    @JvmField val qualityButton: AppCompatImageButton
    @JvmField val enterFullscreenButton: AppCompatImageButton
    @JvmField val exitFullscreenButton: AppCompatImageButton
    @JvmField val searchButton: AppCompatImageButton
    @JvmField val settingsButton: AppCompatImageButton
    @JvmField val chaptersButton: AppCompatImageButton
    @JvmField val loaderView: ProgressBar
    @JvmField val errorButton: AppCompatImageButton
    @JvmField val errorText: AppCompatTextView
    @JvmField val errorLayout: RelativeLayout
    @JvmField val controlPanel: RelativeLayout
    @JvmField val goLiveButton: AppCompatButton
    @JvmField val liveOffsetText: AppCompatTextView
    @JvmField val controlParent: ConstraintLayout
    @JvmField val lockUnlockButton: AppCompatImageButton
    @JvmField val replayButton: AppCompatImageButton
    @JvmField val replayLayout: RelativeLayout
    @JvmField val saveOfflineButton: AppCompatImageButton
    @JvmField val scrubbingPlayerView: VdoTexturePlayerView?
    @JvmField val previewTimeText: AppCompatTextView
    @JvmField val scrubbingFrame: FrameLayout
    @JvmField val extraOptionLayout: LinearLayout
    @JvmField val playPauseLayout: ConstraintLayout
    @JvmField val fullscreenLayout: LinearLayout
    @JvmField val playbackTimeLayout: LinearLayout
    @JvmField val scrubbingChapterText: AppCompatTextView

    @JvmField val currentChapterLayout: ConstraintLayout
    @JvmField val currentChapterText: AppCompatTextView

    @JvmField val clickTiltAnim: Animation
    @JvmField val clickReverseTiltAnim: Animation
    /**
     * True when the UI mode type is television. TV mode hides the fullscreen, lock, save-offline
     * and cast controls.
     */
    @JvmField val isTvMode: Boolean
    @JvmField var castContainer: LinearLayout? = null
    @JvmField var castButton: MediaRouteButton? = null

    companion object {
        /**
         * These lists live in the companion, so every instance shares them, and setPlayerOption
         * replaces both from the speed options. They must keep the same length and order, because
         * an index found in speedValues picks the label in speedLabels.
         */
        @JvmField
        var speedValues: ArrayList<Float> = arrayListOf(0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 1.75f, 2.0f)

        @JvmField
        var speedLabels: ArrayList<String> = arrayListOf("0.5x", "0.75x", "1x", "1.25x", "1.5x", "1.75x", "2x")

        /**
         * Codes for which showError sets retryableError.
         */
        @JvmField
        val retryErrorCodes: List<Int> = listOf(2013, 2018)

        // Title of the last chapter that starts at or before the given position
        @JvmStatic
        fun getCaptionAt(controlView: VdoControlView, positionMs: Long): String? {
            // Chapters are scanned in reverse, so with ascending start times the first match is
            // the latest chapter at or before the position. Example: with starts at 0, 60 and 120
            // s and a position of 90000 ms, 120000 is skipped and 60000 matches. A position before
            // every start returns null.
            val chapters = controlView.playerOption?.chapters ?: return null
            if (chapters.isEmpty()) return null

            for (chapter in chapters.reversed()) {
                if (positionMs >= chapter.startTime.toLong() * 1000) return chapter.title
            }
            return null
        }

        /**
         * Restores the normal controller after a scrub preview by hiding the preview views and
         * showing the control rows. For live players the chapter row becomes invisible. Otherwise
         * it becomes visible only when chapters are enabled and present, and keeps its state in
         * every other case. vdoPlayer must be set.
         */
        @JvmStatic
        fun applyPlayingLayout(controlView: VdoControlView) {
            controlView.scrubbingPlayerView?.visibility = View.GONE
            controlView.scrubbingFrame.visibility = View.GONE
            controlView.previewTimeText.visibility = View.GONE
            controlView.extraOptionLayout.visibility = View.VISIBLE
            controlView.playPauseLayout.visibility = View.VISIBLE
            controlView.lockContainer.visibility = View.VISIBLE
            controlView.fullscreenLayout.visibility = View.VISIBLE
            controlView.playbackTimeLayout.visibility = View.VISIBLE
            controlView.scrubbingChapterText.visibility = View.GONE

            if (controlView.vdoPlayer!!.isLive()) {
                controlView.currentChapterLayout.visibility = View.INVISIBLE
            } else {
                val features = controlView.playerOptionFeatures
                if (features?.chaptersEnabled == true) {
                    val chapters = controlView.playerOption?.chapters
                    if (!chapters.isNullOrEmpty()) controlView.currentChapterLayout.visibility = View.VISIBLE
                }
            }
        }

        /**
         * Gives companion callers access to the private setPlayerOption; a null holder changes
         * nothing.
         */
        @JvmStatic
        fun applyPlayerOption(controlView: VdoControlView, stateHolder: PlayerStateHolder?) {
            controlView.setPlayerOption(stateHolder)
        }

        /**
         * A non-null error hides the loader, writes a message into the error panel, records
         * retryableError and hides the controller at once. A null error hides the panel and shows
         * the controller again.
         */
        @JvmStatic
        fun showError(controlView: VdoControlView, error: ErrorDescription?) {
            val view = controlView.errorLayout
            if (error != null) {
                controlView.setViewVisibility(false)
                val strings = LocalizedStrings.getInstance(controlView.context)
                val messages = strings.errorMessages as HashMap<Int, ErrorMessage>
                val code = error.errorCode
                val hasMessage = messages.keys.contains(code)
                val message = messages[code]
                val rtl = hasMessage && strings.textDirection == 1

                val text: String
                // Codes with no localized entry, except 5135, get the fixed English text of the
                // table below. Example: code 4101 gives "Error: 4101. Invalid video parameters.
                // ...". Codes in the localized map, and code 5135, take the localized branch
                // further down.
                if (!hasMessage && code != 5135) {
                    val prefix = "Error: $code. "
                    text = when (code) {
                        1201, 1202 -> prefix +
                            "Please make sure USB debugging is disabled. In \"Settings > System > Advanced > Developer options > Turn off USB debugging\""

                        6157, 6178, 6190, 1250, 6186, 6177, 1220, 1253, 6172, 6181, 6161, 6166, 6156, 6155, 2022, 2021 -> prefix +
                            "Phone is not compatible for secure playback. Kindly update your OS, restart the phone and app. If still not corrected, factory reset can be tried if possible."

                        6196 -> prefix +
                            "Phone is not compatible for secure playback. Kindly update your OS, restart the phone and app. If still not corrected, factory reset can be tried if possible."

                        2013, 2018, 2049, 2100, 2102 -> prefix + "Please go back and retry the playback Or refresh the app."

                        4101 -> prefix + "Invalid video parameters. For assistance, please contact the app developer."

                        4102 -> prefix +
                            "Offline downloaded video not found. Please make sure the video was downloaded successfully and not deleted."

                        5110, 5114, 5124, 5130 -> prefix + "Please check your internet connection and tap to retry"

                        5123, 5113, 5152 -> prefix +
                            "Temporary service error. This should automatically resolve quickly. Please try playback again."

                        5154 -> prefix + "Please reset your network settings and try again. Unable to establish connection."

                        5155 -> prefix + "License url failure."

                        5160, 5161 -> prefix +
                            "Downloaded media files have been accidentally deleted by some other app in your mobile. Please download the video again and do not use cleaner apps."

                        5162 -> prefix +
                            "Unable to access media file at resource. Please verify resource is correct and try again."

                        6101, 6120, 6122 -> prefix +
                            "Please try restarting your phone and the mobile app. Then retry the video playback. Error decoding video file."

                        6102 -> prefix +
                            "Offline video download is not yet complete or it has failed. Please retry and make sure it is successfully downloaded."

                        6187 -> prefix + "Downloaded video has expired. Kindly download the video again and check."

                        6197, 6198 -> prefix + "DRM error. Please try the video playback after restarting the phone and app."

                        else -> {
                            // An unmatched code gets the localized "An error occurred" text, a
                            // colon, the code and the error's own message. Example with the
                            // default strings, code 9999 and message X: " An error occurred: 9999
                            // X".
                            val fallbackStrings = LocalizedStrings.getInstance(controlView.context)
                            val builder = StringBuilder()
                                .append(fallbackStrings?.getString("ERROR_OCCURRED", " An error occurred"))
                                .append(": ")
                                .append(code)
                            val suffix: String? = if (retryErrorCodes.contains(code)) {
                                LocalizedStrings.getInstance(controlView.context)?.getString("TAP_TO_RETRY", " Tap to retry")
                            } else {
                                " " + error.errorMsg
                            }
                            builder.append(suffix).toString()
                        }
                    }
                } else {
                    // The detail prefers the localized message, then the error's message, then an
                    // empty string. Right-to-left text gets "Error. <code>", a newline and U+202B
                    // (right-to-left embedding) before the detail. Otherwise the default strings
                    // give "Error: <code>. <detail>".
                    val detail = message?.message ?: error.errorMsg ?: ""
                    val builder = StringBuilder()
                    if (rtl) {
                        builder.append(strings.getString("ERROR", "Error"))
                        builder.append(". ")
                        builder.append(code)
                        builder.append("\n \u202b ")
                    } else {
                        builder.append(strings.getString("ERROR", "Error:"))
                        builder.append(' ')
                        builder.append(code)
                        builder.append(". ")
                    }
                    text = builder.append(detail).toString()
                }

                controlView.errorText.text = text
                view.visibility = View.VISIBLE

                // Records whether the code is in retryErrorCodes.
                controlView.retryableError = retryErrorCodes.contains(code)
                // Hides the controller so it does not cover the panel. showController will not
                // reveal the controls again while errorLayout is anything but GONE.
                controlView.hideControllerNow()
            } else {
                view.visibility = View.GONE
                controlView.retryableError = false
                controlView.showController()
            }
        }
    }

    /**
     * Inflates the layout into this view and binds every control. Each required view is fetched
     * with !!, so the layout must contain all of them. Secondary buttons start hidden until
     * setPlayerOption or setVisibilityIfAllowed shows them.
     */
    init {
        WeakReference(context)
        LayoutInflater.from(context).inflate(R.layout.vdo_control_view_theme, this)

        val replayText = findViewById<AppCompatTextView>(R.id.tvReplay)!!
        val replayLabel = context.getString(R.string.vdo_replay)
        // Prefers the localized REPLAY string and falls back to the resource string.
        replayText.text = LocalizedStrings.getInstance(context).getString("REPLAY", replayLabel)

        lockContainer = findViewById(R.id.ll_lock)!!
        controlsContainer = findViewById(R.id.cl_controls)!!
        playPauseButton = findViewById(R.id.vdo_play_pause_btn)!!
        fastForwardButton = findViewById(R.id.vdo_ffwd)!!
        rewindButton = findViewById(R.id.vdo_rewind)!!
        durationText = findViewById(R.id.vdo_duration)!!
        positionText = findViewById(R.id.vdo_position)!!
        liveContainer = findViewById(R.id.ll_live)!!
        liveContainer.visibility = View.GONE
        timeSlash = findViewById(R.id.slash)!!
        seekbar = findViewById(R.id.vdo_seekbar)!!
        speedButton = findViewById(R.id.vdo_speed)!!
        captionsButton = findViewById(R.id.vdo_captions)!!
        qualityButton = findViewById(R.id.vdo_quality)!!
        enterFullscreenButton = findViewById(R.id.vdo_enter_fullscreen)!!
        exitFullscreenButton = findViewById(R.id.vdo_exit_fullscreen)!!
        searchButton = findViewById(R.id.vdo_search)!!
        settingsButton = findViewById(R.id.settings)!!
        chaptersButton = findViewById(R.id.chapters)!!
        loaderView = findViewById(R.id.vdo_loader)!!
        errorButton = findViewById(R.id.vdo_error)!!
        errorText = findViewById(R.id.vdo_error_text)!!
        errorLayout = findViewById(R.id.rl_error_layout)!!
        controlPanel = findViewById(R.id.vdo_control_panel)!!
        goLiveButton = findViewById(R.id.btn_live)!!
        liveOffsetText = findViewById(R.id.tv_offset_time)!!
        controlParent = findViewById(R.id.vdo_cl_control_parent)!!
        lockUnlockButton = findViewById(R.id.vdo_control_lock_unlock)!!
        replayButton = findViewById(R.id.btn_replay)!!
        replayLayout = findViewById(R.id.rl_replay)!!
        saveOfflineButton = findViewById(R.id.vdo_save_offline)!!
        scrubbingPlayerView = findViewById(R.id.scrubbing_player_view)
        previewTimeText = findViewById(R.id.tv_preview_time)!!
        scrubbingFrame = findViewById(R.id.scrubbing_frame)!!
        findViewById<View>(R.id.sb_view)
        extraOptionLayout = findViewById(R.id.ll_extra_option)!!
        playPauseLayout = findViewById(R.id.ll_play_pause)!!
        fullscreenLayout = findViewById(R.id.ll_fullscreen)!!
        playbackTimeLayout = findViewById(R.id.ll_playback_time)!!
        scrubbingChapterText = findViewById(R.id.tv_scrubbing_chapter)!!
        currentChapterLayout = findViewById(R.id.cl_current_chapter)!!
        currentChapterText = findViewById(R.id.tv_current_chapter)!!

        with(captionsButton) { visibility = View.GONE }
        with(searchButton) { visibility = View.GONE }
        with(settingsButton) { visibility = View.GONE }
        // INVISIBLE rather than GONE, so the chapters button keeps its space in the layout.
        with(chaptersButton) { visibility = View.INVISIBLE }

        scrubbingPlayerView?.visibility = View.GONE
        errorLayout.visibility = View.GONE
        loaderView.visibility = View.GONE

        visibilityLiveData.setValue(8)
        goLiveButton.visibility = View.GONE
        liveOffsetText.visibility = View.GONE

        clickTiltAnim = AnimationUtils.loadAnimation(context, R.anim.vdo_click_tilt_and_reset_anim)
        clickReverseTiltAnim =
            AnimationUtils.loadAnimation(context, R.anim.vdo_click_reverse_tilt_and_reset_anim)

        // Mode type 4 is Configuration.UI_MODE_TYPE_TELEVISION.
        isTvMode =
            ((context.getSystemService("uimode") as UiModeManager).currentModeType == 0x00000004)

        // Cast is set up only when the theme's primary color is fully opaque. Otherwise the
        // localized message and the color in hex are logged, and castButton and castContainer stay
        // null; the later cast code checks for null.
        if (Color.alpha(ThemeUtils.getPrimaryColor(context)) == 255) {
            castContainer = findViewById(R.id.llCast)
            // The media route button is inflated into the cast container and then looked up by its
            // id.
            castButton = LayoutInflater.from(context)
                .inflate(R.layout.vdo_btn_media_route_button, castContainer)
                .findViewById<View>(R.id.cast) as MediaRouteButton?

            if (isTvMode) {
                castButton?.visibility = View.GONE
            }
            // Attach the route selector of the shared cast context and register the button
            val applicationContext = context.applicationContext
            val button = castButton!!
            // The cast framework sets the route selector of the shared cast context and registers the
            // button (held weakly).
            CastButtonFactory.setUpMediaRouteButton(applicationContext, button)
        } else {
            val colorMessage = context.getString(R.string.vdo_primary_color_msg_long)
            Log.e(
                "er.RalroNia",
                LocalizedStrings.getInstance(context).getString("VDO_PRIMARY_COLOR_MSG_LONG", colorMessage) +
                    Integer.toHexString(ThemeUtils.getPrimaryColor(context))
            )
        }
    }

    private fun getCurrentStep(): SeekSource = currentStep ?: SeekSource.DEFAULT

    /**
     * Applies a PlayerStateHolder. It stores the holder and its features, sets each control's
     * visibility, copies the auto-hide delay, rebuilds chapter marks and the speed lists, and
     * prepares a paused preview player when scrubbing preview is allowed. Preconditions: vdoPlayer
     * and clipInfo are non-null, and the features carry a non-null autoHideDelay and speedOptions,
     * since each is read with !!.
     */
    private fun setPlayerOption(option: PlayerStateHolder?) {
        if (option == null) {
            return
        }
        playerOption = option
        val features = option.settings?.features
        playerOptionFeatures = features

        // The speed button shows only when speed is enabled and "speed" is not listed in the
        // features' options. Null features, or disabled speed, hide it.
        val speedView = speedButton
        if (features != null) {
            if (features.speedEnabled == true) {
                val current = playerOptionFeatures
                if (current != null) {
                    val hidden = current.options
                    if (hidden != null && hidden.contains("speed")) {
                        speedView.visibility = View.GONE
                    } else {
                        speedView.visibility = View.VISIBLE
                    }
                } else {
                    speedView.visibility = View.VISIBLE
                }
            } else {
                speedView.visibility = View.GONE
            }
        } else {
            speedView.visibility = View.GONE
        }

        val seekbarView = seekbar
        if (playerOptionFeatures?.seekbarEnabled == true) {
            seekbarView.visibility = View.VISIBLE
        } else {
            seekbarView.visibility = View.GONE
        }

        if (playerOptionFeatures?.rewindEnabled == true) {
            rewindButton.visibility = View.VISIBLE
        } else {
            rewindButton.visibility = View.INVISIBLE
        }

        if (playerOptionFeatures?.forwardEnabled == true) {
            fastForwardButton.visibility = View.VISIBLE
        } else {
            fastForwardButton.visibility = View.INVISIBLE
        }

        if (playerOptionFeatures?.forwardEnabled == true) {
            fastForwardButton.visibility = View.VISIBLE
        } else {
            fastForwardButton.visibility = View.INVISIBLE
        }

        if (playerOptionFeatures?.playPauseEnabled == true) {
            playPauseButton.visibility = View.VISIBLE
        } else {
            playPauseButton.visibility = View.INVISIBLE
        }

        val qualityView = qualityButton
        if (playerOptionFeatures?.qualityEnabled == true) {
            val current = playerOptionFeatures
            if (current != null) {
                val hidden = current.options
                if (hidden != null && hidden.contains("quality")) {
                    qualityView.visibility = View.GONE
                } else {
                    qualityView.visibility = View.VISIBLE
                }
            } else {
                qualityView.visibility = View.VISIBLE
            }
        } else {
            qualityView.visibility = View.GONE
        }

        // Fullscreen and lock controls never show on TV. On other devices the enter or the exit
        // button shows, depending on fullscreenActive.
        val tvMode = isTvMode
        if (playerOptionFeatures?.fullscreenEnabled == true && !tvMode) {
            if (fullscreenActive) {
                enterFullscreenButton.visibility = View.GONE
                exitFullscreenButton.visibility = View.VISIBLE
            } else {
                enterFullscreenButton.visibility = View.VISIBLE
                exitFullscreenButton.visibility = View.GONE
            }
        } else {
            enterFullscreenButton.visibility = View.GONE
            exitFullscreenButton.visibility = View.GONE
        }

        val lockButton = lockUnlockButton
        if (playerOptionFeatures?.lockEnabled == true && !tvMode) {
            // The icon follows controlsLocked.
            val iconRes: Int
            if (controlsLocked) {
                lockButton.visibility = View.VISIBLE
                iconRes = R.drawable.vdo_ic_baseline_lock_24
            } else {
                iconRes = R.drawable.vdo_ic_baseline_lock_open_24
            }
            lockButton.setImageDrawable(resources.getDrawable(iconRes, null))
        } else {
            lockButton.visibility = View.INVISIBLE
        }

        // Save offline shows only when it is enabled, not listed in the options and the device is
        // not a TV.
        val saveView = saveOfflineButton
        if (playerOptionFeatures?.saveOfflineEnabled == true) {
            val hidden = playerOptionFeatures?.options
            if (hidden != null && hidden.contains("saveOffline")) {
                saveView.visibility = View.GONE
            } else if (!tvMode) {
                saveView.visibility = View.VISIBLE
            } else {
                saveView.visibility = View.GONE
            }
        } else {
            saveView.visibility = View.GONE
        }

        // A live player swaps the position, duration and slash views for the live container and
        // the go-live button, and hides the chapter row. Otherwise the time views follow
        // timeEnabled.
        val live = vdoPlayer!!.isLive()
        if (live) {
            liveContainer.visibility = View.VISIBLE
            goLiveButton.visibility = View.VISIBLE
            liveOffsetText.visibility = View.GONE
            positionText.visibility = View.GONE
            durationText.visibility = View.GONE
            timeSlash.visibility = View.GONE
            currentChapterLayout.visibility = View.GONE
        } else if (playerOptionFeatures?.timeEnabled == true) {
            liveContainer.visibility = View.GONE
            positionText.visibility = View.VISIBLE
            durationText.visibility = View.VISIBLE
            timeSlash.visibility = View.VISIBLE
        } else {
            liveContainer.visibility = View.GONE
            positionText.visibility = View.GONE
            durationText.visibility = View.GONE
            timeSlash.visibility = View.GONE
        }

        val delay = playerOptionFeatures?.autoHideDelay!!
        autoHideDelay = delay
        defaultAutoHideDelay = autoHideDelay

        val speedOptions = playerOptionFeatures?.speedOptions

        // Chapter marks for non-live video, set before any clip shift. The marks are cleared when
        // chapters are disabled or the list is empty.
        if (!vdoPlayer!!.isLive()) {
            val visibleChapters =
                if (playerOptionFeatures?.chaptersEnabled == true && !option.chapters.isNullOrEmpty()) option.chapters else null
            seekbarView.setChapters(visibleChapters, vdoPlayer!!.getDurationMs())
        }

        // Shift chapter start times into the clipped range
        val clip = clipInfo
        // Shifts chapters into the clip. Example: clip 30000–150000 ms with chapters at 0, 60, 120
        // and 200 s. The 0 s chapter is out of range. At 60 s the previous chapter's title is
        // first added at "0", then the 60 s chapter is added at "30". The 120 s chapter becomes
        // "90", and the 200 s chapter is past the end and dropped.
        if (clip != null && clip.clipEnabled) {
            val duration: Long = option.duration!!
            if (clip.startTimeMs < duration) {
                val clipStart: Long = clipInfo?.startTimeMs!!
                val clipEnd: Long = clipInfo?.endTimeMs!!
                val chapters = option.chapters
                val clippedChapters = ArrayList<Chapter>()
                if (chapters != null && !chapters.isEmpty()) {
                    val size = chapters.size
                    var addedPrevious = false
                    for (index in 0 until size) {
                        val startMs = chapters[index].startTime.toLong() * 1000
                        if (clipStart <= startMs && startMs <= clipEnd) {
                            // The preceding chapter is added once, and only when the clip starts
                            // after 0, there is a chapter before the first in-range one, and that
                            // one starts after the clip start.
                            if (!addedPrevious) {
                                if (index > 0 && clipStart > 0L && startMs > clipStart) {
                                    clippedChapters.add(Chapter(chapters[index - 1].title, "0"))
                                }
                                addedPrevious = true
                            }
                            val offsetMs = (startMs - clipStart).toInt()
                            clippedChapters.add(Chapter(chapters[index].title, (offsetMs / 1000).toString()))
                        }
                    }
                }
                // The holder's chapters are replaced, so later reads of playerOption, including
                // getCaptionAt, see clip-relative start times. A clip with no chapter in range
                // leaves an empty list.
                option.chapters = clippedChapters
            }
        }

        // Sets the marks again from the list that may have been shifted. Unlike the first call,
        // this one also runs for live players.
        val visibleChapters =
            if (playerOptionFeatures?.chaptersEnabled == true && !option.chapters.isNullOrEmpty()) option.chapters else null
        seekbarView.setChapters(visibleChapters, vdoPlayer!!.getDurationMs())

        val videoDuration = vdoPlayer!!.getDurationMs()
        val clipStartMs: Long = clipInfo?.startTimeMs!!
        val clipEndMs: Long = clipInfo?.endTimeMs!!
        val clipped = clipInfo?.clipEnabled == true
        // The seekbar gets the full duration in seconds and the clip range in ms. The range
        // overlay is hidden when clipping is off.
        seekbarView.durationSec = videoDuration / 1000L
        seekbarView.rangeStart = clipStartMs
        seekbarView.rangeEnd = clipEndMs
        seekbarView.overlayHidden = !clipped

        // Rebuilds both shared speed lists when options exist. The label drops the fraction when
        // the tenths digit is 0. Example: 1.5 gives 15 % 10 = 5, hence "1.5x"; 2.0 gives 20 % 10 =
        // 0, hence "2x"; 1.25 gives 2, hence "1.25x".
        if (!speedOptions!!.isEmpty()) {
            speedValues = ArrayList()
            speedLabels = ArrayList()
            for (speed in speedOptions) {
                speedValues.add(speed.toFloat())
                val tenths = (speed * 10).toInt() % 10
                val label = if (tenths.mod(10) != 0) {
                    String.format("%sx", speed.toFloat())
                } else {
                    String.format("%sx", speed.toInt())
                }
                speedLabels.add(label)
            }
        }

        val previewUrl = option.previewUrl
        val previewEnabled = if (!previewUrl.isNullOrEmpty()) {
            playerOptionFeatures?.scrubPreviewEnabled == true
        } else {
            false
        }
        previewAvailable = previewEnabled
        if (previewEnabled && previewUrl != null) {
            val duration = vdoPlayer!!.getDurationMs()
            val context = context
            val cacheDir = getContext().cacheDir
            // A media3 SimpleCache locks its folder to one instance. The first cache-backed
            // factory is therefore kept in PreviewCacheHolder and reused by every later preview.
            // NoOpCacheEvictor never evicts, and FLAG_IGNORE_CACHE_ON_ERROR makes reads fall back
            // to the network when the cache fails.
            var sourceFactory = PreviewCacheHolder.cacheSourceFactory
            if (sourceFactory == null) {
                val cache = SimpleCache(File(cacheDir, "vdo_scrub_preview"), NoOpCacheEvictor(), StandaloneDatabaseProvider(context))
                val sinkFactory = CacheDataSink.Factory()
                sinkFactory.setCache(cache)
                val upstreamFactory = DefaultDataSource.Factory(context, DefaultHttpDataSource.Factory())
                val fileFactory = FileDataSource.Factory()
                sourceFactory = CacheDataSource.Factory()
                sourceFactory.setCache(cache)
                sourceFactory.setCacheWriteDataSinkFactory(sinkFactory)
                sourceFactory.setCacheReadDataSourceFactory(fileFactory)
                sourceFactory.setUpstreamDataSourceFactory(upstreamFactory)
                sourceFactory.setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
                PreviewCacheHolder.cacheSourceFactory = sourceFactory
            }
            val mediaItem = MediaItem.fromUri(previewUrl!!)
            // The load control buffers 0 ms before playback and after rebuffer, with a 1000 ms
            // minimum and an Int.MAX_VALUE maximum.
            val loadControl = DefaultLoadControl.Builder().setAllocator(DefaultAllocator(true, 65536))
                .setBufferDurationsMs(1000, Int.MAX_VALUE, 0, 0).build()
            val mediaSource = ProgressiveMediaSource.Factory(sourceFactory).createMediaSource(mediaItem)
            // Any earlier preview player is released before the new one replaces it.
            exoPlayer?.release()
            val builder = ExoPlayer.Builder(getContext())
            builder.setLoadControl(loadControl)
            val previewPlayer = builder.build()
            scrubbingPlayerView?.playbackController = previewPlayer
            val sources = Collections.singletonList(mediaSource)
            previewPlayer.setMediaSources(sources.toList<androidx.media3.exoplayer.source.MediaSource>())
            previewPlayer.setPlayWhenReady(false)
            // Seeks window 0 to the main video's duration and prepares the player without starting
            // playback.
            previewPlayer.seekTo(0, duration)
            previewPlayer.addListener(sessionHandler)
            previewPlayer.prepare()
            exoPlayer = previewPlayer
        }

        // Any entry in the features' options shows the settings button, and an entry
        // "captionSearch" also turns captionSearchEnabled on. Neither one is set back when a later
        // holder lacks them.
        val settings = playerOptionFeatures?.options
        if (!settings.isNullOrEmpty()) {
            settingsButton.visibility = View.VISIBLE
        }
        val hiddenSettings = playerOptionFeatures?.options
        if (hiddenSettings != null && hiddenSettings.contains("captionSearch")) {
            captionSearchEnabled = true
        }
    }

    /**
     * Acts only while attached. It goes through setVisibilityIfAllowed, so in TV mode, or with
     * fullscreen disabled, both buttons stay as they are.
     */
    fun updateFullscreenButtons() {
        if (!isAttachedToWindow) {
            return
        }
        setVisibilityIfAllowed(enterFullscreenButton, if (fullscreenActive) View.GONE else View.VISIBLE)
        setVisibilityIfAllowed(exitFullscreenButton, if (!fullscreenActive) View.GONE else View.VISIBLE)
    }

    /**
     * Refreshes the icon only while the controller is visible and attached. showController calls
     * this again when it reveals the controls.
     */
    fun updatePlayPauseButton() {
        if (isControllerVisible() && isAttachedToWindow) {
            val playing = isPlaying()
            val iconRes = if (playing) R.drawable.vdo_ic_pause else R.drawable.vdo_ic_play
            playPauseButton.setImageDrawable(resources.getDrawable(iconRes, null))
        }
    }

    /**
     * Shows the label of the speed nearest the player's current speed. Any exception is reported
     * through ErrorReporter instead of being thrown.
     */
    fun updateSpeedButton() {
        if (isControllerVisible() && isAttachedToWindow) {
            try {
                val player = vdoPlayer
                val view = speedButton
                // Hidden when speed is unsupported or listed in hiddenSettings. A null
                // hiddenSettings hides nothing.
                if (player != null && player.isPlaybackSpeedSupported()) {
                    val hidden = playerOptionFeatures?.options
                    if (hidden == null || !hidden.contains("speed")) {
                        val speed = vdoPlayer!!.getPlaybackSpeed()
                        speedIndex = PlayerUtils.nearestIndex(speedValues.toFloatArray(), speed)
                        setVisibilityIfAllowed(view, View.VISIBLE)
                        view.text = speedLabels[speedIndex]
                        return
                    }
                }
                setVisibilityIfAllowed(view, View.GONE)
            } catch (e: Exception) {
                ErrorReporter.getInstance(context).reportException(e, null, true)
            }
        }
    }

    /**
     * Only the first call seeks until something clears seekPending. The target is clamped to
     * 0..duration. Example: a position of 5000 with -10000 gives -5000, clamped to 0. A position
     * of 55000 with +10000 and a duration of 60000 gives 60000.
     */
    fun seekBy(offsetMs: Int) {
        if (!seekPending) {
            seekPending = true
            val position = vdoPlayer?.getCurrentPosition()
            if (position != null) {
                val player = vdoPlayer
                if (player != null) {
                    val target = position + offsetMs
                    player.seekTo(Math.max(0L, Math.min(target, vdoPlayer!!.getDurationMs())))
                }
            }
        } else {
            seekAccumulator += offsetMs.toLong()
        }
    }

    /**
     * Collects the tracks of one type and finds the active one. For type 2 it may relabel them
     * from labelConfig. It then wraps them in TrackOption entries, adds a closing entry where the
     * type calls for one, and opens the menu through menuListener.
     */
    fun showTrackMenu(trackType: Int, labelConfig: QualityLabelConfig?) {
        val player = vdoPlayer ?: return
        val availableTracks = player.getAllTracks()
        Log.i("VdoPlayerControlView", availableTracks.size.toString() + " tracks available")
        val tracks = ArrayList<Track>()
        for (track in availableTracks) {
            if (track.type == trackType) {
                tracks.add(track)
            }
        }
        // getActiveTracks must not return null here.
        val selectedTracks = vdoPlayer!!.getActiveTracks()!!
        var selectedTrack: Track? = null
        for (track in selectedTracks) {
            if (track.type == trackType) {
                selectedTrack = track
                break
            }
        }
        val adaptive = vdoPlayer!!.isAdaptiveQuality()
        var selectedIndex = -1
        // Under adaptive quality the active type-2 track is not marked. selectedIndex stays -1 and
        // later points at the adaptive entry, when one is added.
        if (selectedTrack != null && (!adaptive || trackType != 2)) {
            for (index in 0 until tracks.size) {
                if (tracks[index] == selectedTrack) {
                    selectedIndex = index
                    break
                }
            }
        }
        // Bitrate of the first active type-1 track. The video labels and TrackOptions below add it
        // to each video bitrate.
        var audioBitrate = 0
        for (track in selectedTracks) {
            if (track.type == 1) {
                audioBitrate = track.bitrate
                break
            }
        }
        var duration = vdoPlayer!!.getDurationMs()
        // Each format named in labelConfig relabels the type-2 tracks in turn through
        // QualityLabels.applyLabels, using the config's separator. Unknown names are ignored.
        if (trackType == 2 && labelConfig != null) {
            val videoTracks = ArrayList<Track>()
            for (track in tracks) {
                if (track.type == 2) {
                    videoTracks.add(track)
                }
            }
            val formats = labelConfig.labelFormats
            if (formats != null) {
                for (format in formats) {
                    val separator = labelConfig.separator
                    when (format) {
                        "PIXELS" -> {
                            // Label from the shorter side: 1280x720 and a 720x1280 portrait track
                            // both give "720p".
                            val labels = videoTracks.map { "${Math.min(it.width, it.height)}p" }
                            QualityLabels.applyLabels(videoTracks, labels, separator)
                        }

                        "GB_PER_HOUR" -> {
                            // Bits/s × 60 / 8192 gives kilobytes per minute, then × 60 / 1024
                            // gives megabytes per hour. Example: 2000000 + 128000 bit/s gives
                            // 15585 KB/min and 913 MB/hr. The first product is Long arithmetic.
                            val megabytes = videoTracks.map {
                                Math.round(((it.bitrate + audioBitrate).toLong() * 60 / 8192).toDouble() * 60 / 1024).toFloat()
                            }
                            // After rounding, values of 1024 MB/hr or more turn into GB: 1536
                            // gives "1.5 GB/hr" and 2048 gives "2 GB/hr". Smaller values stay in
                            // MB, e.g. 913 gives "913 MB/hr".
                            val rounded = QualityLabels.roundValues(megabytes)
                            val labels = rounded.map { number ->
                                val value = (number as Number).toInt()
                                val floatValue = value.toFloat()
                                if (floatValue >= 1024.0f) {
                                    val gigabytes = (floatValue / 1024).toDouble()
                                    if (gigabytes % 1.0 == 0.0) {
                                        "${gigabytes.toInt()} GB/hr"
                                    } else {
                                        String.format("%.1f", gigabytes) + " GB/hr"
                                    }
                                } else {
                                    "$value MB/hr"
                                }
                            }
                            QualityLabels.applyLabels(videoTracks, labels, separator)
                        }

                        "MB" -> {
                            // Size over the whole duration, with 8388608 being 8 × 1024 × 1024
                            // bits per MB. Example: 2128000 bit/s for 600 s gives 1276800000 /
                            // 8388608 ≈ 152.2, hence "152 MB". A zero duration leaves the labels
                            // unchanged.
                            val labels = if (duration == 0L) {
                                null
                            } else {
                                videoTracks.map {
                                    val seconds = (duration / 1000).toDouble()
                                    "${Math.round((it.bitrate + audioBitrate) * seconds / 8388608)} MB"
                                }
                            }
                            if (labels != null) {
                                QualityLabels.applyLabels(videoTracks, labels, separator)
                            }
                        }

                        "kbps" -> {
                            // Example: 2000000 + 128000 bit/s divided by 1024 gives 2078.125,
                            // which Math.rint makes "2078 kbps".
                            val labels = videoTracks.map {
                                "${Math.rint((it.bitrate + audioBitrate) / 1024.0).toInt()} kbps"
                            }
                            QualityLabels.applyLabels(videoTracks, labels, separator)
                        }

                        "ROUNDED_kbps" -> {
                            // Integer division truncates before the float, so 2128000 bit/s gives
                            // 2078, which QualityLabels.roundValues then rounds.
                            val kilobits = videoTracks.map { ((it.bitrate + audioBitrate) / 1024).toFloat() }
                            val rounded = QualityLabels.roundValues(kilobits)
                            val labels = rounded.map { "${(it as Number).toInt()} kbps" }
                            QualityLabels.applyLabels(videoTracks, labels, separator)
                        }

                        "STANDARD_HD" -> {
                            // Classified by the shorter side: 480 gives SD, 720 and 1080 give HD,
                            // 1200 gives FHD, 1440 gives 2K and 2160 gives 4K.
                            val labels = videoTracks.map {
                                val shortSide = Math.min(it.width, it.height)
                                if (shortSide <= 700) {
                                    "SD"
                                } else if (shortSide in 701..1080) {
                                    "HD"
                                } else if (shortSide in 1081..1300) {
                                    "FHD"
                                } else if (shortSide in 1301..1900) {
                                    "2K"
                                } else {
                                    "4K"
                                }
                            }
                            QualityLabels.applyLabels(videoTracks, labels, separator)
                        }

                        "STANDARD_HQ" -> {
                            // Ranked by total kbps: the highest is HQ and the lowest is LQ. With
                            // exactly three tracks the middle one is SD; otherwise the middle ones
                            // are numbered in ascending order. Example with 300, 800, 1500 and
                            // 3000 kbps: LQ, SD 1, SD 2, HQ. A single track is HQ, and tracks with
                            // equal rates share a label.
                            val labels = videoTracks.map { track ->
                                val kbps = (track.bitrate + audioBitrate) / 1024.0
                                val sorted = videoTracks.map { (it.bitrate + audioBitrate) / 1024.0 }.sorted()
                                if (kbps == sorted.last()) {
                                    "HQ"
                                } else if (kbps == sorted.first()) {
                                    "LQ"
                                } else if (sorted.size == 3) {
                                    "SD"
                                } else {
                                    "SD " + (sorted.subList(1, sorted.size - 1).indexOf(kbps) + 1)
                                }
                            }
                            QualityLabels.applyLabels(videoTracks, labels, separator)
                        }

                        "DIMENSION" -> {
                            // Full dimensions, e.g. "1280x720".
                            val labels = videoTracks.map { "${it.width}x${it.height}" }
                            QualityLabels.applyLabels(videoTracks, labels, separator)
                        }

                        else -> {}
                    }
                }
            }
        }
        // Live players get duration 0 in each option. Type-2 options carry the audio bitrate, and
        // all other types carry 0.
        val options = ArrayList<TrackOption>()
        if (vdoPlayer!!.isLive()) {
            duration = 0L
        }
        for (track in tracks) {
            options.add(if (trackType == 2) TrackOption(track, audioBitrate, duration) else TrackOption(track, 0, duration))
        }
        // Type-3 menus end with Track.CAPTIONS_DISABLED, which is selected when no active track
        // matched. Type-2 menus with at least two tracks end with Track.ADAPTIVE_VIDEO, selected
        // the same way; this option always gets the player's duration, even when live.
        if (trackType == 3 && options.size > 0) {
            options.add(TrackOption(Track.CAPTIONS_DISABLED, 0, duration))
            if (selectedIndex < 0) {
                selectedIndex = options.size - 1
            }
        } else if (trackType == 2 && options.size > 1) {
            options.add(TrackOption(Track.ADAPTIVE_VIDEO, 0, vdoPlayer!!.getDurationMs()))
            if (selectedIndex < 0) {
                selectedIndex = options.size - 1
            }
        }
        // Nothing opens when there is no track of the type. The menu id is 3 for type 2 and 6
        // otherwise, and the selected index is passed as text.
        if (options.size != 0) {
            val listener = menuListener
            val menuType = if (trackType != 2) 6 else 3
            (listener as SessionListener).openMenu(menuType, selectedIndex.toString(), options)
        }
    }

    /**
     * Moves currentStep forward only: a step whose value is not greater than the current one is
     * ignored. Under the tracker's lock, the new step's name is stored as lastStep unless the
     * tracker is closed.
     */
    fun advanceStep(step: SeekSource) {
        if (Integer.compare(getCurrentStep().value, step.value) < 0) {
            currentStep = step
            val tracker = interactionTracker
            if (tracker != null) {
                val name = step.name
                synchronized(tracker) {
                    if (!tracker.closed) {
                        synchronized(tracker) {
                            tracker.lastStep = name
                        }
                    }
                }
            }
        }
    }

    // Applies the visibility unless the player options disable the control
    fun setVisibilityIfAllowed(view: View, visibility: Int) {
        val tvMode = isTvMode
        // Before any player options exist, every view takes the visibility, except the
        // save-offline and fullscreen buttons on TV.
        if (playerOption == null) {
            if ((view.id != saveOfflineButton.id && view.id != enterFullscreenButton.id && view.id != exitFullscreenButton.id) || !tvMode) {
                view.visibility = visibility
            }
            return
        }
        // With options set, each disabled feature blocks its own control. On TV the fullscreen and
        // save-offline buttons are blocked as well.
        if (playerOptionFeatures?.speedEnabled != true && view.id == speedButton.id) {
            return
        }
        if (!(playerOptionFeatures?.fullscreenEnabled == true && !tvMode) &&
            (view.id == enterFullscreenButton.id || view.id == exitFullscreenButton.id)
        ) {
            return
        }
        if (playerOptionFeatures?.qualityEnabled != true && view.id == qualityButton.id) {
            return
        }
        if (playerOptionFeatures?.playPauseEnabled != true && view.id == playPauseButton.id) {
            return
        }
        if (playerOptionFeatures?.captionsEnabled != true && view.id == captionsButton.id) {
            return
        }
        if (playerOptionFeatures?.forwardEnabled != true && view.id == fastForwardButton.id) {
            return
        }
        if (playerOptionFeatures?.rewindEnabled != true && view.id == rewindButton.id) {
            return
        }
        if (playerOptionFeatures?.seekbarEnabled != true && view.id == seekbar.id) {
            return
        }
        if (playerOptionFeatures?.searchEnabled != true && view.id == searchButton.id) {
            return
        }
        if (!(playerOptionFeatures?.saveOfflineEnabled == true && !tvMode) && view.id == saveOfflineButton.id) {
            return
        }
        if (playerOptionFeatures?.lockEnabled != true && view.id == lockUnlockButton.id) {
            return
        }
        // With chapters enabled, anything that passed the checks above is applied. Otherwise only
        // the chapters button is held back.
        if (playerOptionFeatures?.chaptersEnabled == true) {
            view.visibility = visibility
            return
        }
        if (view.id == chaptersButton.id) {
            return
        }
        view.visibility = visibility
    }

    /**
     * Pads the control parent by the cutout insets in fullscreen and removes the padding
     * otherwise. Only modes 0, 1 and 3 act; any other mode leaves the padding alone.
     */
    fun applyCutoutPadding(insets: IntArray) {
        val view: View = findViewById(R.id.vdo_cl_control_parent)!!
        if (displayCutoutMode in arrayOf(3, 1, 0)) {
            if (fullscreenActive) {
                view.setPadding(insets[0], insets[1], insets[2], insets[3])
            } else {
                view.setPadding(0, 0, 0, 0)
            }
        }
    }

    /**
     * Shows or hides the loader. A loader that is already visible is left alone on show, and every
     * change goes through setVisibilityIfAllowed.
     */
    fun setViewVisibility(show: Boolean) {
        if (loaderDisabled) {
            return
        }
        val view = loaderView
        if (view.visibility == 0 && show) {
            return
        }
        setVisibilityIfAllowed(view, if (show) View.VISIBLE else View.GONE)
    }

    fun isControllerVisible(): Boolean {
        val value = visibilityLiveData.value
        return value != null && value == 0
    }

    /**
     * Cancels any pending hide and posts a new one after autoHideDelayMs. It posts only while
     * attached, with no pendingSeekTarget and with play-when-ready set, so a paused player keeps
     * the controller up.
     */
    fun scheduleAutoHide() {
        val runnable = autoHideRunnable
        removeCallbacks(runnable)
        val player = vdoPlayer
        val playing = player != null && player.getPlayWhenReady()
        val delay = autoHideDelayMs
        if (delay > 0 && isAttachedToWindow && pendingSeekTarget == null && playing) {
            postDelayed(runnable, delay.toLong())
        }
    }

    /**
     * On API 28 and above reads the safe cutout insets, publishes them to insetsLiveData and pads
     * the controls. Errors along the way are swallowed, and the insets from super are returned
     * unchanged.
     */
    final override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        val result = super.onApplyWindowInsets(insets)
        val cutoutInsets = IntArray(4)
        try {
            if (Build.VERSION.SDK_INT >= 28) {
                val displayCutout = result.displayCutout
                if (displayCutout != null) {
                    cutoutInsets[0] = displayCutout.safeInsetLeft
                    cutoutInsets[1] = displayCutout.safeInsetTop
                    cutoutInsets[2] = displayCutout.safeInsetRight
                    cutoutInsets[3] = displayCutout.safeInsetBottom
                }
            }
            insetsLiveData.setValue(cutoutInsets)
            applyCutoutPadding(cutoutInsets)
        } catch (e: NoSuchMethodError) {
            Log.getStackTraceString(e)
        } catch (e: Exception) {
            Log.getStackTraceString(e)
        }
        return result
    }

    final override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Starts the background thread first, so that backgroundHandler can be built on its
        // looper.
        val thread = HandlerThread("VdoPlayerControlView")
        autoHideThread = thread
        thread.start()
        backgroundHandler = Handler(autoHideThread!!.looper)
        // One ControlClickListener serves every button, the seekbar, the view itself and global
        // focus changes. A new PlayerEventHandler is added to the current player.
        val listener = ControlClickListener(this)
        clickListener = listener
        playerListener = PlayerEventHandler(this, 2)
        playPauseButton.setOnClickListener(listener)
        fastForwardButton.setOnClickListener(clickListener)
        rewindButton.setOnClickListener(clickListener)
        seekbar.setSeekBarChangeListener(clickListener)
        speedButton.setOnClickListener(clickListener)
        captionsButton.setOnClickListener(clickListener)
        qualityButton.setOnClickListener(clickListener)
        enterFullscreenButton.setOnClickListener(clickListener)
        exitFullscreenButton.setOnClickListener(clickListener)
        searchButton.setOnClickListener(clickListener)
        settingsButton.setOnClickListener(clickListener)
        chaptersButton.setOnClickListener(clickListener)
        errorButton.setOnClickListener(clickListener)
        errorText.setOnClickListener(clickListener)
        lockUnlockButton.setOnClickListener(clickListener)
        replayButton.setOnClickListener(clickListener)
        currentChapterLayout.setOnClickListener(clickListener)
        goLiveButton.setOnClickListener(clickListener)
        setOnClickListener(clickListener)
        viewTreeObserver.addOnGlobalFocusChangeListener(clickListener)
        fullscreenLiveData.observeForever(fullscreenObserver)
        visibilityLiveData.observeForever(visibilityObserver)
        vdoPlayer?.addListener(playerListener)
        // A color check left from an earlier attach is unhooked and cancelled before a new one is
        // made.
        val previousTask = autoHideTask
        if (previousTask != null) {
            previousTask.listener = null
            (previousTask.handler as Handler).removeCallbacks(previousTask)
        }
        // A fresh color check runs 3000 ms after attach and reports back through onColorCheck.
        val task = ColorCheckTask(context)
        autoHideTask = task
        task.listener = this
        (task.handler as Handler).postDelayed(task, 3000)
        updateFullscreenButtons()
    }

    /**
     * Undoes the attach. It clears the listeners and removes the forever-observers, cancels the
     * color check and the pending auto-hide, quits the background thread and drops both listener
     * objects.
     */
    final override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        playPauseButton.setOnClickListener(null)
        fastForwardButton.setOnClickListener(null)
        rewindButton.setOnClickListener(null)
        seekbar.setSeekBarChangeListener(null)
        speedButton.setOnClickListener(null)
        captionsButton.setOnClickListener(null)
        qualityButton.setOnClickListener(null)
        enterFullscreenButton.setOnClickListener(null)
        exitFullscreenButton.setOnClickListener(null)
        searchButton.setOnClickListener(null)
        settingsButton.setOnClickListener(null)
        chaptersButton.setOnClickListener(null)
        errorButton.setOnClickListener(null)
        errorText.setOnClickListener(null)
        lockUnlockButton.setOnClickListener(null)
        replayButton.setOnClickListener(null)
        currentChapterLayout.setOnClickListener(null)
        setOnClickListener(null)
        viewTreeObserver.removeOnGlobalFocusChangeListener(clickListener)
        fullscreenLiveData.removeObserver(fullscreenObserver)
        visibilityLiveData.removeObserver(visibilityObserver)
        vdoPlayer?.removeListener(playerListener)
        val task = autoHideTask
        if (task != null) {
            task.listener = null
            (task.handler as Handler).removeCallbacks(task)
        }
        autoHideTask = null
        removeCallbacks(autoHideRunnable)
        autoHideThread?.quit()
        autoHideThread = null
        backgroundHandler?.removeCallbacksAndMessages(null)
        backgroundHandler = null
        clickListener = null
        playerListener = null
    }

    final override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (!isControllerVisible()) {
            // Android key codes: 23 is D-pad center, 66 is Enter and 62 is Space. These toggle
            // play/pause and show the controller.
            if (keyCode in arrayOf(23, 66, 62)) {
                playPauseButton.performClick()
                showController()
            }
            // The D-pad arrows (21, 22, 19, 20) only show the controller, with the seekbar
            // focused. In every case the key still goes to super.
            if (keyCode in arrayOf(21, 22, 19, 20)) {
                focusSeekbarOnShow = true
                showController()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * No-op when already hidden. Otherwise it hides the controller and drops the pending
     * auto-hide.
     */
    fun hideControllerNow() {
        if (isControllerVisible()) {
            visibilityLiveData.setValue(8)
            removeCallbacks(autoHideRunnable)
        }
    }

    /**
     * Playing means a player exists, its state is neither 1 nor 4 and play-when-ready is set. A
     * missing player counts as state 1.
     */
    fun isPlaying(): Boolean {
        val state = vdoPlayer?.getState() ?: 1
        val player = vdoPlayer
        val playing = player != null && state != 1 && state != 4 && player.getPlayWhenReady()
        videoLoaded = true
        return playing
    }

    /**
     * Opens menu 1 with all speeds, marking the index nearest the current playback speed.
     */
    fun showSpeedMenu() {
        val speed = vdoPlayer!!.getPlaybackSpeed()
        speedIndex = PlayerUtils.nearestIndex(speedValues.toFloatArray(), speed)
        val listener = menuListener
        (listener as SessionListener).openMenu(1, speedIndex.toString(), speedValues.toList())
    }

    /**
     * Reveals the controller and schedules its auto-hide. Without player options, or in
     * picture-in-picture, only the alwaysShowControls step runs.
     */
    fun showController() {
        val liveData = visibilityLiveData
        val playPause = playPauseButton
        if (alwaysShowControls) {
            playPause.visibility = View.VISIBLE
            liveData.setValue(0)
        }
        if (playerOption != null && !pictureInPictureActive) {
            val replay = replayLayout
            // A visible replay panel stays up, and nothing more happens, while the player is
            // missing or in state 1 or 4.
            if (replay.visibility == 0) {
                val state = vdoPlayer?.getState() ?: 1
                if (vdoPlayer == null || state == 1 || state == 4) {
                    return
                }
            }
            replay.visibility = View.GONE
            // The cast button needs cast enabled, a non-TV device and a mediaRouteVisibility above
            // 1.
            val showCast = playerOptionFeatures?.castEnabled == true && !isTvMode && mediaRouteVisibility > 1
            val button = castButton
            if (button != null) {
                setVisibilityIfAllowed(button, if (showCast) View.VISIBLE else View.GONE)
            }
            // Controls are revealed only when hidden and when the error panel is GONE. The nested
            // showController then sees the controller as visible, so it skips this block and only
            // repeats the replay and cast steps and the scheduling.
            if (!isControllerVisible() && errorLayout.visibility == 8) {
                liveData.setValue(0)
                updatePlayPauseButton()
                updateSpeedButton()
                showController()
                val player = vdoPlayer
                if (player != null) {
                    // The loader shows only for player state 2.
                    setViewVisibility(player.getState() == 2)
                }
                if (!focusSeekbarOnShow) {
                    playPause.requestFocus()
                } else {
                    seekbar.requestFocus()
                    focusSeekbarOnShow = false
                }
            }
            scheduleAutoHide()
        }
    }

    fun setCastVisibility(visible: Boolean) {
        // Returns early only when castEnabled is explicitly false; null features still let the
        // container change.
        if (playerOptionFeatures?.castEnabled == false) {
            return
        }
        val container = castContainer ?: return
        container.visibility = if (visible && !savedOffline) View.VISIBLE else View.GONE
    }

    fun setControllerVisibilityListener(listener: ControllerVisibilityListener?) {
        controllerVisibilityListener = listener
    }

    fun setDisplayCutoutMode(mode: Int) {
        displayCutoutMode = mode
    }

    fun setFullscreenActionListener(listener: FullscreenActionListener?) {
        fullscreenActionListener = listener
    }

    /**
     * Keeps the field, the live data and the buttons in step.
     */
    fun setFullscreenState(fullscreen: Boolean) {
        fullscreenActive = fullscreen
        fullscreenLiveData.setValue(fullscreen)
        updateFullscreenButtons()
    }

    fun setMRButtonIfDeviceInNetwork(deviceCount: Int) {
        mediaRouteVisibility = deviceCount
        val button = castButton
        if (button != null) {
            // A deviceCount of 1 hides the button and any other value shows it, subject to
            // setVisibilityIfAllowed.
            setVisibilityIfAllowed(button, if (deviceCount == 1) View.GONE else View.VISIBLE)
        }
    }

    fun setMutableSessionHandler(sessionHandlerMutableLiveData: MutableLiveData<*>) {
        val action = ControlAction(this, 0)
        // Each call adds one more forever-observer, which runs ControlAction(this, 0).
        sessionHandlerMutableLiveData.observeForever(CallbackObserver(action))
    }

    fun setPictureInPictureMode(active: Boolean) {
        pictureInPictureActive = active
    }

    fun setPipRequestListener(pipRequestListener: PipRequestListener) {}

    fun setPlayer(vdoPlayer: OnlinePlayer) {
        val current = this.vdoPlayer
        // Passing the current player again does nothing. Otherwise playerListener moves from the
        // old player to the new one, and the play icon and loader are refreshed.
        if (current === vdoPlayer) {
            return
        }
        current?.removeListener(playerListener)
        this.vdoPlayer = vdoPlayer
        vdoPlayer.addListener(playerListener)
        if (this.vdoPlayer != null) {
            updatePlayPauseButton()
            setViewVisibility(this.vdoPlayer!!.getState() == 2)
        }
    }

    fun setSavedOffline(saved: Boolean) {
        savedOffline = saved
    }

    /**
     * Keeps seekbarProgress equal to the seekbar's progress.
     */
    fun setSeekbarProgress(progress: Int) {
        seekbar.progress = progress
        seekbarProgress = progress
    }

    fun setShowClearStorageOption(show: Boolean) {
        showClearStorage = show
    }

    open fun setVdoParamsGenerator(generator: VdoParamsGenerator?) {}

    fun setVideoLoaded(loaded: Boolean) {
        videoLoaded = loaded
    }

    /**
     * Runs when the delayed color check fires. A primary color that is not fully opaque triggers a
     * warning toast, but only in a debug build of the host app. The toast also stops any further
     * color check.
     */
    final override fun onColorCheck() {
        if (Color.alpha(ThemeUtils.getPrimaryColor(context)) != 255) {
            var debugBuild = false
            try {
                // Reads the host app's BuildConfig.DEBUG by reflection, using the current package
                // name. Any failure, such as no such class under that name, leaves debugBuild
                // false.
                val packageName = Class.forName("android.app.ActivityThread")
                    .getMethod("currentPackageName").invoke(null) as String?
                val field = Class.forName(packageName + ".BuildConfig").getField("DEBUG")
                field.isAccessible = true
                debugBuild = field.getBoolean(null)
            } catch (e: Throwable) {
                // Host build flag unavailable; treated as a release build
            }
            if (debugBuild) {
                val context = context
                val shortMessage = context.getString(R.string.vdo_primary_color_msg_short)
                val text = LocalizedStrings.getInstance(context).getString("VDO_PRIMARY_COLOR_MSG_SHORT", shortMessage)
                Toast.makeText(getContext(), text, 1).show()
                val task = autoHideTask
                if (task != null) {
                    task.listener = null
                    (task.handler as Handler).removeCallbacks(task)
                }
                autoHideTask = null
            }
        }
    }

    /**
     * Builds and shows a dialog that searches captions. The adapter gets the clip range so that
     * results can respect it, and a ViewCallback handles the chosen result.
     */
    fun showCaptionSearchDialog() {
        advanceStep(SeekSource.CLICK)
        val builder = AlertDialog.Builder(context)
        val view = LayoutInflater.from(context).inflate(R.layout.vdo_caption_search_dialog_view, this, false)
        val searchView: SearchView = view.findViewById(R.id.et_search)!!
        val hintContext = context
        val hint = hintContext.getString(R.string.vdo_type_here)
        searchView.queryHint = LocalizedStrings.getInstance(hintContext).getString("TYPE_HERE", hint)
        val resultList: RecyclerView = view.findViewById(R.id.rv_search_result)!!
        val errorMessage: AppCompatTextView = view.findViewById(R.id.tv_error_msg)!!
        val titleView: TextView = view.findViewById<AppCompatTextView>(R.id.searchInCaption)!!
        val titleContext = context
        val title = titleContext.getString(R.string.vdo_caption_search_dialog_title)
        titleView.text = LocalizedStrings.getInstance(titleContext).getString("CAPTION_SEARCH_DIALOG_TITLE", title)
        builder.setView(view)
        searchDialog = builder.create()
        val clip = clipInfo
        val clipped = clip != null && clip.clipEnabled
        // clipInfo must be set; both bounds are read with !! even when clipping is off.
        val clipStartMs: Long = clip?.startTimeMs!!
        val clipEndMs: Long = clipInfo?.endTimeMs!!
        val resultCallback = ViewCallback(this, 21)
        val adapter = CaptionSearchAdapter(context, clipped, clipStartMs, clipEndMs, resultCallback)
        resultList.adapter = adapter
        val rtl = layoutDirection == 1
        // A vertical list, reversed in right-to-left layouts (layout direction 1).
        resultList.layoutManager = LinearLayoutManager(context, 1, rtl)
        searchView.setOnQueryTextListener(QueryTextListener(this, adapter, errorMessage, 3))
        searchDialog?.setOnShowListener(DialogShowListener(this, searchView, 1))
        searchDialog?.show()
    }

    /**
     * While scrubbing, only the time row stays visible over the controller, and a hide is
     * scheduled. On release, a playing player runs the auto-hide runnable at once, while a paused
     * one shows the controller. In both cases the rows return, with the live container in place of
     * the time row for live streams.
     */
    fun setScrubbing(scrubbing: Boolean) {
        if (alwaysShowControls) {
            return
        }
        if (scrubbing) {
            visibilityLiveData.setValue(0)
            controlsContainer.visibility = View.VISIBLE
            playPauseLayout.visibility = View.INVISIBLE
            extraOptionLayout.visibility = View.INVISIBLE
            lockContainer.visibility = View.INVISIBLE
            fullscreenLayout.visibility = View.INVISIBLE
            playbackTimeLayout.visibility = View.VISIBLE
            goLiveButton.visibility = View.INVISIBLE
            scheduleAutoHide()
        } else {
            val player = vdoPlayer
            if (player != null && player.getPlayWhenReady()) {
                autoHideRunnable.run()
                extraOptionLayout.visibility = View.VISIBLE
                playPauseLayout.visibility = View.VISIBLE
                lockContainer.visibility = View.VISIBLE
                fullscreenLayout.visibility = View.VISIBLE
                if (vdoPlayer!!.isLive()) {
                    liveContainer.visibility = View.VISIBLE
                    goLiveButton.visibility = View.VISIBLE
                    playbackTimeLayout.visibility = View.GONE
                } else {
                    liveContainer.visibility = View.GONE
                    playbackTimeLayout.visibility = View.VISIBLE
                }
            } else {
                extraOptionLayout.visibility = View.VISIBLE
                playPauseLayout.visibility = View.VISIBLE
                lockContainer.visibility = View.VISIBLE
                fullscreenLayout.visibility = View.VISIBLE
                if (vdoPlayer!!.isLive()) {
                    liveContainer.visibility = View.VISIBLE
                    goLiveButton.visibility = View.VISIBLE
                    playbackTimeLayout.visibility = View.GONE
                } else {
                    liveContainer.visibility = View.GONE
                    playbackTimeLayout.visibility = View.VISIBLE
                }
                showController()
            }
        }
    }

    fun updateTimeDisplay() {
        timelineDurationUs = 0L
        val timeline = vdoPlayer!!.getCurrentTimeline()
        val windowIndex = vdoPlayer!!.getCurrentWindowIndex()
        var index = windowIndex
        var window: WindowInfo
        // The loop body runs once: the first pass has index equal to windowIndex and breaks, so
        // windowStartMs is 0 and the total is the current window's duration. Example: a 120000 ms
        // window with position 45000 displays 45000 of 120000.
        do {
            if (index == windowIndex) {
                windowStartMs = Util.usToMs(timelineDurationUs)
            }
            window = timeline.windowAt(index)
            timelineDurationUs += Util.msToUs(window.duration)
            if (index == windowIndex) {
                break
            }
            index++
        } while (true)
        val startMs = windowStartMs
        displayedPositionMs = vdoPlayer!!.getCurrentPosition() + startMs
        // Called before displayedDurationMs is converted and before the live check below.
        vdoPlayer!!.refreshState()
        displayedDurationMs = Util.usToMs(timelineDurationUs)
        // Live offset is the window's default position minus the displayed position. Within 5000
        // ms the button gets the red icon and the offset is hidden. Example: default 600000 with
        // position 590000 is 10000 off, so it gets the white icon and "-" followed by the
        // formatted 10000.
        if (vdoPlayer!!.isLive()) {
            val offsetMs = window.defaultPositionMs - displayedPositionMs
            val distance = Math.abs(offsetMs)
            if (distance < 5000L) {
                goLiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vdo_red_circle_button, 0, 0, 0)
                liveOffsetText.visibility = View.GONE
            } else {
                goLiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vdo_white_circle_button, 0, 0, 0)
                liveOffsetText.text = String.format("-%s", PlayerUtils.formatTime(Math.abs(offsetMs).toInt()))
                liveOffsetText.visibility = View.VISIBLE
            }
        }
        // Both values are cast to Int for PlayerUtils.formatTime.
        durationText.text = PlayerUtils.formatTime(displayedDurationMs.toInt())
        positionText.text = PlayerUtils.formatTime(displayedPositionMs.toInt())
    }
}
