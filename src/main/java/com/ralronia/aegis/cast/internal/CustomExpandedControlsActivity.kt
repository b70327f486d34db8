/*
 * Shows a full-screen remote-playback controller for the current cast item, with its views driven
 * by a `UIMediaController`. `onCreate` inflates and checks the layout, then builds the binding. It
 * reads the item's "meta" custom-data string into a `TypedHolder`, and derives from it a player
 * configuration and a caption list. Each control is then either bound to the controller, wired to
 * a `ControlsClickListener`, or hidden, according to the configuration's feature flags. `onCreate`
 * also builds the playback-rate list with its labels. The menu gets a media route button,
 * `onResume` shows the connected receiver's name, and `onDestroy` releases the controller.
 */
package com.ralronia.aegis.cast.internal

import android.graphics.Insets
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Menu
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowInsetsCompat
import androidx.viewbinding.ViewBindings
import castcontrols.ControlsClickListener
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.media.ImageHints
import com.google.android.gms.cast.framework.media.uicontroller.UIMediaController
import com.google.android.gms.cast.framework.media.widget.CastSeekBar
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.tasks.Task
import com.ralronia.aegis.R
import databinding.VdoCustomExpendedUiControllerBinding
import app.holder.TypedHolder
import model.CaptionTrack
import model.PlayerStateHolder
import java.util.Collections
import java.util.concurrent.Executors

class CustomExpandedControlsActivity : AppCompatActivity() {

    /**
     * Assigned only inside the success listener added in `onResume`, so reading it before that
     * task succeeds throws `UninitializedPropertyAccessException`.
     */
    lateinit var castContext: CastContext

    /**
     * Filled in `onCreate` from the configured speed options as floats, and left null when there
     * are none.
     */
    var playbackRates: MutableList<Float>? = null
    /**
     * Parallel to `playbackRates`: the label at index i belongs to the rate at index i.
     */
    var playbackRateLabels: ArrayList<Any>? = null
    /**
     * The initial 1 is always overwritten in `onCreate`: with the position of 1.0 in
     * `playbackRates`, with -1 when 1.0 is absent, or with null when no rates were configured.
     */
    var playbackRateIndex: Int? = 1

    /**
     * Null when no metadata could be read; every feature check below then takes its enabled
     * branch.
     */
    var mediaData: PlayerStateHolder? = null

    var mediaMetadata: TypedHolder? = null
    /** Binds the views to the receiver's media; made with the activity, as the controller requires. */
    val deviceRepository by lazy { UIMediaController(this) }
    /**
     * Receives the caption tracks added by `TypedHolder.addCaptions`, and its size decides whether
     * the two caption buttons appear.
     */
    var trackList: ArrayList<Any>? = null

    /**
     * Set in `onCreate` before any use; the `onResume` listener writes the device name through it.
     */
    lateinit var binding: VdoCustomExpendedUiControllerBinding

    /**
     * The steps run in a fixed order on the main thread: the content view is set first, then the
     * metadata is read, because every later feature check depends on `mediaData` and `trackList`.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val inflater = layoutInflater
        val layoutId = R.layout.vdo_custom_expended_ui_controller
        // Inflated with no parent, so the layout root becomes the activity's content; it must be a
        // `ConstraintLayout` because of the cast at the binding step.
        val view = inflater.inflate(layoutId, null, false)

        // Required child views are looked up in layout order; the first missing one aborts with its resource name.
        val ivBackWard = ViewBindings.findChildViewById(view, R.id.ivBackWard) as AppCompatImageButton? ?: run {
            val missingId = view.resources.getResourceName(R.id.ivBackWard)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        val ivCaptionSearch = ViewBindings.findChildViewById(view, R.id.iv_caption_search) as AppCompatImageButton? ?: run {
            val missingId = view.resources.getResourceName(R.id.iv_caption_search)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        val ivCaptions = ViewBindings.findChildViewById(view, R.id.iv_captions) as AppCompatImageButton? ?: run {
            val missingId = view.resources.getResourceName(R.id.iv_captions)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        val ivChapters = ViewBindings.findChildViewById(view, R.id.iv_chapters) as AppCompatImageButton? ?: run {
            val missingId = view.resources.getResourceName(R.id.iv_chapters)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        val ivForward = ViewBindings.findChildViewById(view, R.id.ivForward) as AppCompatImageButton? ?: run {
            val missingId = view.resources.getResourceName(R.id.ivForward)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        val ivMuteUnmute = ViewBindings.findChildViewById(view, R.id.iv_mute_unmute) as AppCompatImageButton? ?: run {
            val missingId = view.resources.getResourceName(R.id.iv_mute_unmute)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        val ivPlayPause = ViewBindings.findChildViewById(view, R.id.iv_play_pause) as AppCompatImageButton? ?: run {
            val missingId = view.resources.getResourceName(R.id.iv_play_pause)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        val ivThumbnail = ViewBindings.findChildViewById(view, R.id.iv_thumbnail) as AppCompatImageView? ?: run {
            val missingId = view.resources.getResourceName(R.id.iv_thumbnail)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        // This view and the next are only checked for presence; neither is passed to the binding.
        ViewBindings.findChildViewById(view, R.id.ll_button) as LinearLayout? ?: run {
            val missingId = view.resources.getResourceName(R.id.ll_button)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        ViewBindings.findChildViewById(view, R.id.llTitle) as LinearLayoutCompat? ?: run {
            val missingId = view.resources.getResourceName(R.id.llTitle)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        val seekBar = ViewBindings.findChildViewById(view, R.id.seek_bar) as CastSeekBar? ?: run {
            val missingId = view.resources.getResourceName(R.id.seek_bar)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        val tvDeviceName = ViewBindings.findChildViewById(view, R.id.tvDeviceName) as AppCompatTextView? ?: run {
            val missingId = view.resources.getResourceName(R.id.tvDeviceName)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        val tvSeekTime = ViewBindings.findChildViewById(view, R.id.tvSeekTime) as AppCompatTextView? ?: run {
            val missingId = view.resources.getResourceName(R.id.tvSeekTime)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        val tvSubTitle = ViewBindings.findChildViewById(view, R.id.tv_sub_title) as AppCompatTextView? ?: run {
            val missingId = view.resources.getResourceName(R.id.tv_sub_title)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        val tvTitle = ViewBindings.findChildViewById(view, R.id.tv_title) as AppCompatTextView? ?: run {
            val missingId = view.resources.getResourceName(R.id.tv_title)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        val tvTotalTime = ViewBindings.findChildViewById(view, R.id.tvTotalTime) as AppCompatTextView? ?: run {
            val missingId = view.resources.getResourceName(R.id.tvTotalTime)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        val vdoSpeed = ViewBindings.findChildViewById(view, R.id.vdo_speed) as AppCompatTextView? ?: run {
            val missingId = view.resources.getResourceName(R.id.vdo_speed)
            throw NullPointerException("Missing required view with ID: $missingId")
        }

        // Arguments must follow the binding constructor's order; a layout root of another type
        // makes the cast throw `ClassCastException`.
        val binding = VdoCustomExpendedUiControllerBinding(
            view as ConstraintLayout,
            ivBackWard,
            ivCaptionSearch,
            ivCaptions,
            ivChapters,
            ivForward,
            ivMuteUnmute,
            ivPlayPause,
            ivThumbnail,
            seekBar,
            tvDeviceName,
            tvSeekTime,
            tvSubTitle,
            tvTitle,
            tvTotalTime,
            vdoSpeed
        )
        this.binding = binding

        setContentView(this.binding.rootView)

        // The controller's bind calls require the main thread, and this check throws if it is not;
        // the same check repeats before each bind below.
        Preconditions.checkMainThread()
        // With no active session, `remoteMediaClient` is null, so `info` and `customData` are null
        // too.
        val info = deviceRepository.remoteMediaClient?.mediaInfo
        val customData = info?.customData
        // `JSONObject.getString` throws when the "meta" key is absent. `finish()` only schedules
        // the close, so the rest of `onCreate` still runs, with `mediaMetadata` left null.
        try {
            val metadata = customData?.getString("meta")
            mediaMetadata = TypedHolder(metadata)
        } catch (e: Exception) {
            finish()
        }
        mediaData = mediaMetadata?.buildPlayerConfig(null, null, "", null)
        // A fresh list is created before filling, so `trackList` is never null after this line and
        // holds only what `addCaptions` put in.
        trackList = ArrayList()
        mediaMetadata?.addCaptions(trackList as ArrayList<CaptionTrack>)

        Preconditions.checkMainThread()
        // The key is the standard cast title metadata key; the bound view follows the current item
        // as it changes on the receiver.
        val titleKeys = Collections.singletonList("com.google.android.gms.cast.metadata.TITLE")
        Preconditions.checkMainThread()
        deviceRepository.bindTextViewToMetadataOfCurrentItem(
            binding.tvTitle,
            titleKeys
        )
        Preconditions.checkMainThread()
        val subtitleKeys = Collections.singletonList("com.google.android.gms.cast.metadata.SUBTITLE")
        Preconditions.checkMainThread()
        deviceRepository.bindTextViewToMetadataOfCurrentItem(
            binding.tvSubTitle,
            subtitleKeys
        )

        // `getSystemService` is non-null for the window service on an activity, which the `!!`
        // relies on.
        val manager: WindowManager = getSystemService(WindowManager::class.java)!!
        val screenSize: Point

        // On API 30 and above, the size comes from the current window bounds; older versions use
        // the deprecated display metrics in pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowInsets = manager.currentWindowMetrics.windowInsets
            val insetsCompat = WindowInsetsCompat.toWindowInsetsCompat(windowInsets, window.decorView.rootView)

            val insets = windowInsets.getInsets(WindowInsets.Type.navigationBars())
            val combinedInsets = insetsCompat.displayCutout?.let {
                val left = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) it.safeInsetLeft else 0
                val top = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) it.safeInsetTop else 0
                val right = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) it.safeInsetRight else 0
                val bottom = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) it.safeInsetBottom else 0
                Insets.max(insets, Insets.of(left, top, right, bottom))
            }

            val width = manager.currentWindowMetrics.bounds.width()
            val height = manager.currentWindowMetrics.bounds.height()

            screenSize = Point(width, height)
        } else {
            val displayMetrics = DisplayMetrics()
            @Suppress("DEPRECATION")
            manager.defaultDisplay.getMetrics(displayMetrics)
            screenSize = Point().apply {
                x = displayMetrics.widthPixels
                y = displayMetrics.heightPixels
            }
        }

        val width = screenSize.x
        val height = screenSize.y
        // The screen width and height are passed as size hints, so the controller can pick an
        // image suited to a full-screen thumbnail; the placeholder shows until that image loads.
        val callback = ImageHints(4, width, height)
        val placeholder = R.drawable.vdo_logo_thumb
        Preconditions.checkMainThread()
        deviceRepository.bindImageViewToImageOfCurrentItem(
            binding.ivThumbnail,
            callback, placeholder
        )

        // The mute button is wired unconditionally, with no feature flag; the second argument
        // selects which action the listener performs.
        binding.ivMuteUnmute.setOnClickListener(ControlsClickListener(this, 1))

        // Each feature is hidden only when `settings` and `features` both exist and the flag is
        // explicitly false. For example, a null `features`, or `seekbarEnabled` = null, keeps the
        // seek bar bound.
        if (mediaData?.settings != null &&
            mediaData?.settings?.features != null &&
            mediaData?.settings?.features?.seekbarEnabled == false
        ) {
            binding.seekBar.visibility = View.INVISIBLE
        } else {
            Preconditions.checkMainThread()
            val castSeekBar = binding.seekBar
            // Seeks happen once the bar is bound to its controller.
            deviceRepository.bindSeekBar(
                castSeekBar,
                1000L
            )
        }

        if (mediaData?.settings != null &&
            mediaData?.settings?.features != null &&
            mediaData?.settings?.features?.timeEnabled == false
        ) {
            // Both time labels are hidden together, because one flag controls both.
            binding.tvTotalTime.visibility = View.INVISIBLE
            binding.tvSeekTime.visibility = View.INVISIBLE
        } else {
            Preconditions.checkMainThread()
            val seekTimeView = binding.tvSeekTime
            // The controller keeps the position and duration labels up to date.
            deviceRepository.bindTextViewToStreamPosition(seekTimeView, true, 1000L)
            Preconditions.checkMainThread()
            val totalTimeView = binding.tvTotalTime
            deviceRepository.bindTextViewToStreamDuration(
                totalTimeView
            )
        }

        // Three outcomes are possible: the button is hidden when forward is disabled, bound when a
        // `seekStep` exists, and otherwise left visible but unbound here.
        if (mediaData?.settings != null &&
            mediaData?.settings?.features != null &&
            mediaData?.settings?.features?.forwardEnabled == false
        ) {
            binding.ivForward.visibility = View.INVISIBLE
        } else if (mediaData?.settings != null &&
            mediaData?.settings?.features != null &&
            mediaData?.settings?.features?.seekStep != null
        ) {
            // `seekStep` is truncated to a whole number and used as the skip length in
            // milliseconds; a `seekStep` of 10000.0 skips 10000 ms.
            val seekInterval = mediaData?.settings?.features?.seekStep?.toInt()!!
            Preconditions.checkMainThread()
            val forwardButton: View = binding.ivForward
            deviceRepository.bindViewToForward(
                forwardButton,
                seekInterval.toLong()
            )
        }

        // The rewind button follows the same three-way rule as forward, with the same `seekStep`.
        if (mediaData?.settings != null &&
            mediaData?.settings?.features != null &&
            mediaData?.settings?.features?.rewindEnabled == false
        ) {
            binding.ivBackWard.visibility = View.INVISIBLE
        } else if (mediaData?.settings != null &&
            mediaData?.settings?.features != null &&
            mediaData?.settings?.features?.seekStep != null
        ) {
            val seekInterval = mediaData?.settings?.features?.seekStep?.toInt()!!
            Preconditions.checkMainThread()
            val rewindButton: View = binding.ivBackWard
            deviceRepository.bindViewToRewind(
                rewindButton,
                seekInterval.toLong()
            )
        }

        if (mediaData?.settings != null &&
            mediaData?.settings?.features != null &&
            mediaData?.settings?.features?.playPauseEnabled == false
        ) {
            binding.ivPlayPause.visibility = View.INVISIBLE
        } else {
            // The pause drawable is reused as the third state image, and no loading view is
            // passed.
            val playImage = resources.getDrawable(R.drawable.vdo_ic_play, null)
            val pauseImage = resources.getDrawable(R.drawable.vdo_ic_pause, null)
            val loadingImage = resources.getDrawable(R.drawable.vdo_ic_pause, null)
            deviceRepository.bindImageViewToPlayPauseToggle(binding.ivPlayPause, playImage!!, pauseImage!!, loadingImage!!, null, false)
        }

        // The chapters button is hidden when chapters are disabled, or when a chapter list exists
        // but is empty. A null `mediaData` or null `chapters` still attaches the listener.
        if (!(mediaData?.settings != null &&
                    mediaData?.settings?.features != null &&
                    mediaData?.settings?.features?.chaptersEnabled == false)
        ) {
            if ((mediaData != null && mediaData?.chapters != null && mediaData?.chapters?.size == 0)) {
                binding.ivChapters.visibility = View.GONE
            } else {
                binding.ivChapters.setOnClickListener(ControlsClickListener(this, 2))
            }
        } else {
            binding.ivChapters.visibility = View.GONE
        }

        if (!(mediaData?.settings != null &&
                    mediaData?.settings?.features != null &&
                    mediaData?.settings?.features?.captionsEnabled == false)
        ) {
            // `trackList` is non-null here, so the search button appears only when `addCaptions`
            // added at least one track.
            if (trackList == null || trackList?.size != 0) {
                binding.ivCaptionSearch.setOnClickListener(ControlsClickListener(this, 3))
            } else {
                binding.ivCaptionSearch.visibility = View.GONE
            }
        } else {
            binding.ivCaptionSearch.visibility = View.GONE
        }

        if (!(mediaData?.settings != null &&
                    mediaData?.settings?.features != null &&
                    mediaData?.settings?.features?.captionsEnabled == false)
        ) {
            // Uses the same condition as the search button, so both caption buttons appear or
            // disappear together; the captions button is bound to the controller's closed-caption
            // handling instead of a custom listener.
            if (trackList == null || trackList?.size != 0) {
                Preconditions.checkMainThread()
                val captionsButton: View = binding.ivCaptions
                deviceRepository.bindViewToClosedCaption(
                    captionsButton
                )
            } else {
                binding.ivCaptions.visibility = View.GONE
            }
        } else {
            binding.ivCaptions.visibility = View.GONE
        }

        if (!(mediaData?.settings != null &&
                    mediaData?.settings?.features != null &&
                    mediaData?.settings?.features?.speedEnabled == false)
        ) {
            // The speed button opens the custom handler; rate switching itself is not bound to the
            // controller here.
            binding.vdoSpeed.setOnClickListener(ControlsClickListener(this, 0))
        } else {
            binding.vdoSpeed.visibility = View.GONE
        }

        // With null or empty options, both lists stay null, and so does `playbackRateIndex` below.
        val speedRates = mediaData?.settings?.features?.speedOptions
        if (speedRates != null && speedRates.isNotEmpty()) {
            this.playbackRates = ArrayList()
            this.playbackRateLabels = ArrayList()

            for (rateDouble in speedRates) {
                playbackRates?.add(rateDouble.toFloat())

                // Whole-number rates are labelled without a fraction, e.g. "2x" instead of "2.0x".
                val rateLabelInt = (rateDouble * 10).toInt().mod(10)
                if (rateLabelInt != 0) {
                    playbackRateLabels?.add(String.format("%sx", rateDouble.toFloat()))
                } else {
                    playbackRateLabels?.add(String.format("%sx", rateDouble.toInt()))
                }
            }
        }

        playbackRates = playbackRates
        // For options [0.5, 1.0, 1.5], the index is 1; with no 1.0 in the list, `indexOf` gives
        // -1.
        playbackRateIndex = playbackRates?.let { it.toMutableList().indexOf(1.0f) }

        Preconditions.checkMainThread()
        // With no client, nothing is sent; with a live media session, the receiver's speed is
        // reset to 1.0 every time this activity is created.
        deviceRepository.remoteMediaClient?.let { remoteMediaClient ->
            Preconditions.checkMainThread()
            // When the client can't send requests, the status-request result is created and
            // dropped, and no rate request goes out.
            if (!remoteMediaClient.hasMediaSession()) {
                remoteMediaClient.requestStatus()
            } else {
                remoteMediaClient.setPlaybackRate(1.0) // Set default playback speed
            }
        }
    }

    companion object {
        const val NO_FLAGS = 0
    }

    /**
     * Attaches the media route button to the menu item and records the item in the shared list
     * kept by CastButtonFactory.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.vdo_expanded_controller, menu)

        // The route button's action provider must already be declared on this menu item in
        // `vdo_expanded_controller`.
        val itemId = R.id.media_route_menu_item
        Preconditions.checkMainThread()
        // A menu without the item fails with a message naming the ID, instead of a later null
        // error.
        val item = menu.findItem(itemId)
            ?: throw IllegalArgumentException("menu doesn't contain a menu item whose ID is $itemId.")
        try {
            // A missing action provider is rethrown with a message that names the item, keeping
            // the original exception as the cause.
            CastButtonFactory.setUpMediaRouteButton(applicationContext, menu, item.itemId)
        } catch (e: IllegalArgumentException) {
            throw IllegalArgumentException(
                "menu item with ID $itemId doesn't have a MediaRouteActionProvider.",
                e
            )
        }
        // Returning true makes the menu display.
        return true
    }

    override fun onResume() {
        super.onResume()

        // A new single-thread executor is made on each resume and shut down once the task
        // completes, whether it succeeds or fails, so no idle thread is left behind.
        val executor = Executors.newSingleThreadExecutor()

        Preconditions.checkMainThread()
        // The shared cast context, built on the executor (from the options provider) when it does
        // not exist yet.
        val context = applicationContext
        val task: Task<CastContext> = CastContext.getSharedInstance(context, executor)
        task.addOnCompleteListener { executor.shutdown() }
        // Added on every resume, so the callback runs each time the screen comes back: it keeps
        // the context and shows the receiver's name.
        task.addOnSuccessListener { context ->
            castContext = context
            // With no current cast session, `friendlyName` is null and the label is cleared.
            binding.tvDeviceName.text = context.sessionManager.currentCastSession?.castDevice?.friendlyName
        }
    }

    override fun onDestroy() {
        // Releases the controller's view bindings and listeners before the activity's own
        // teardown.
        deviceRepository.dispose()
        super.onDestroy()
    }
}
