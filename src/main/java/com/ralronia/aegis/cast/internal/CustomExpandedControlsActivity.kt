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
import androidx.constraintlayout.widget.ConstraintLayout
import callbacks.MediaUiCallback
import castcontrols.CastExecutor
import castcontrols.ControlsCallback
import castcontrols.ControlsClickListener
import castcontrols.SuccessListenerAdapter
import castinternal.CastEnvironment
import castmedia.ImageSizeHints
import castmedia.PlaybackRateRequest
import castmedia.RemoteClient
import castsdk.CastContextLoader
import castsdk.CastMenuButtons
import castsdk.CastOptionsHolder
import castsdk.CastSessionContext
import castui.BaseCastControlsActivity
import com.bumptech.glide.d_2
import com.google.android.gms.cast.framework.media.widget.CastSeekBar
import com.google.android.gms.common.internal.H_2
import com.google.android.gms.internal.cast.zzbf
import com.google.android.gms.internal.cast.zzbt
import com.google.android.gms.internal.cast.zzbu
import com.google.android.gms.internal.cast.zzbv
import com.google.android.gms.internal.cast.zzca
import com.google.android.gms.internal.cast.zzce
import com.google.android.gms.internal.cast.zzcj
import com.google.android.gms.internal.cast.zzcp
import com.google.android.gms.internal.cast.zzcq
import com.google.android.gms.internal.cast.zzml
import com.google.android.gms.internal.cast.zzo
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.ralronia.aegis.R
import databinding.VdoCustomExpendedUiControllerBinding
import displaycutout.SafeInsets
import app.holder.TypedHolder
import mediacontrol.MediaUiClickListener
import mediacontrol.SkipClickListener
import playback.PlaybackConfig
import routing.MediaRoutes
import viewcompat.WindowInsetsWrapper
import java.lang.ref.WeakReference
import java.util.Collections

/**
 * Expanded cast controls screen. Each control is shown or hidden from the player settings parsed
 * out of the "meta" custom data of the media now on the receiver.
 */
class CustomExpandedControlsActivity : BaseCastControlsActivity() {

    lateinit var castContext: CastOptionsHolder

    var playbackRates: MutableList<Float>? = null
    var playbackRateLabels: ArrayList<Any>? = null
    /**
     * Overwritten in onCreate by the index of 1.0 in playbackRates, which is null when no speed
     * options are configured.
     */
    var playbackRateIndex: Int? = 1

    var mediaData: PlaybackConfig? = null

    var mediaMetadata: TypedHolder? = null
    val metadataCallback = TypedHolder(this, 4)
    var trackList: ArrayList<Any>? = null

    lateinit var binding: VdoCustomExpendedUiControllerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val inflater = layoutInflater
        val layoutId = R.layout.vdo_custom_expended_ui_controller
        // Inflated with no parent, so the root's layout params are only applied once it is passed
        // to setContentView.
        val view = inflater.inflate(layoutId, null, false)

        // Required child views are looked up in layout order; the first missing one aborts with its resource name.
        val ivBackWard = d_2.m(view, R.id.ivBackWard) as AppCompatImageButton? ?: run {
            val missingId = view.resources.getResourceName(R.id.ivBackWard)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        val ivCaptionSearch = d_2.m(view, R.id.iv_caption_search) as AppCompatImageButton? ?: run {
            val missingId = view.resources.getResourceName(R.id.iv_caption_search)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        val ivCaptions = d_2.m(view, R.id.iv_captions) as AppCompatImageButton? ?: run {
            val missingId = view.resources.getResourceName(R.id.iv_captions)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        val ivChapters = d_2.m(view, R.id.iv_chapters) as AppCompatImageButton? ?: run {
            val missingId = view.resources.getResourceName(R.id.iv_chapters)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        val ivForward = d_2.m(view, R.id.ivForward) as AppCompatImageButton? ?: run {
            val missingId = view.resources.getResourceName(R.id.ivForward)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        val ivMuteUnmute = d_2.m(view, R.id.iv_mute_unmute) as AppCompatImageButton? ?: run {
            val missingId = view.resources.getResourceName(R.id.iv_mute_unmute)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        val ivPlayPause = d_2.m(view, R.id.iv_play_pause) as AppCompatImageButton? ?: run {
            val missingId = view.resources.getResourceName(R.id.iv_play_pause)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        val ivThumbnail = d_2.m(view, R.id.iv_thumbnail) as AppCompatImageView? ?: run {
            val missingId = view.resources.getResourceName(R.id.iv_thumbnail)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        // ll_button and llTitle are not kept in the binding, but the layout must still contain
        // them or onCreate throws.
        d_2.m(view, R.id.ll_button) as LinearLayout? ?: run {
            val missingId = view.resources.getResourceName(R.id.ll_button)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        d_2.m(view, R.id.llTitle) as LinearLayoutCompat? ?: run {
            val missingId = view.resources.getResourceName(R.id.llTitle)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        val seekBar = d_2.m(view, R.id.seek_bar) as CastSeekBar? ?: run {
            val missingId = view.resources.getResourceName(R.id.seek_bar)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        val tvDeviceName = d_2.m(view, R.id.tvDeviceName) as AppCompatTextView? ?: run {
            val missingId = view.resources.getResourceName(R.id.tvDeviceName)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        val tvSeekTime = d_2.m(view, R.id.tvSeekTime) as AppCompatTextView? ?: run {
            val missingId = view.resources.getResourceName(R.id.tvSeekTime)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        val tvSubTitle = d_2.m(view, R.id.tv_sub_title) as AppCompatTextView? ?: run {
            val missingId = view.resources.getResourceName(R.id.tv_sub_title)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        val tvTitle = d_2.m(view, R.id.tv_title) as AppCompatTextView? ?: run {
            val missingId = view.resources.getResourceName(R.id.tv_title)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        val tvTotalTime = d_2.m(view, R.id.tvTotalTime) as AppCompatTextView? ?: run {
            val missingId = view.resources.getResourceName(R.id.tvTotalTime)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        val vdoSpeed = d_2.m(view, R.id.vdo_speed) as AppCompatTextView? ?: run {
            val missingId = view.resources.getResourceName(R.id.vdo_speed)
            throw NullPointerException("Missing required view with ID: $missingId")
        }

        // The root view must be a ConstraintLayout, otherwise this cast throws ClassCastException.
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

        H_2.e()
        val info = deviceRepository.remoteMediaClient?.currentMediaInfo()
        val customData = info?.t0
        // If reading "meta" throws, finish() only schedules the close. The rest of onCreate still
        // runs with mediaMetadata null.
        try {
            val metadata = customData?.getString("meta")
            mediaMetadata = TypedHolder(metadata)
        } catch (e: Exception) {
            finish()
        }
        // With mediaMetadata null, mediaData is null too, and every visibility check below falls
        // through to its shown branch.
        mediaData = mediaMetadata?.buildPlayerConfig(null, null, "", null)
        // trackList is always a fresh non-null list from here on. The caption checks below
        // therefore depend only on whether any captions were added.
        trackList = ArrayList()
        mediaMetadata?.addCaptions(trackList as ArrayList<Any>)

        H_2.e()
        val titleKeys = Collections.singletonList("com.google.android.gms.cast.metadata.TITLE")
        H_2.e()
        deviceRepository.bindUiController(
            binding.tvTitle,
            zzce(binding.tvTitle, titleKeys)
        )
        H_2.e()
        val subtitleKeys = Collections.singletonList("com.google.android.gms.cast.metadata.SUBTITLE")
        H_2.e()
        deviceRepository.bindUiController(
            binding.tvSubTitle,
            zzce(binding.tvSubTitle, subtitleKeys)
        )

        val manager: WindowManager = getSystemService(WindowManager::class.java)
        val screenSize: Point

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowInsets = manager.currentWindowMetrics.windowInsets
            val insetsCompat = WindowInsetsWrapper.of(window.decorView.rootView, windowInsets)

            val insets = windowInsets.getInsets(WindowInsets.Type.navigationBars())
            val combinedInsets = insetsCompat.impl.displayCutout()?.let {
                val left = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) SafeInsets.left(it.cutout) else 0
                val top = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) SafeInsets.top(it.cutout) else 0
                val right = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) SafeInsets.right(it.cutout) else 0
                val bottom = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) SafeInsets.bottom(it.cutout) else 0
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

        // Full window size in pixels, passed only as a size hint for loading the thumbnail.
        val width = screenSize.x
        val height = screenSize.y
        val callback = ImageSizeHints(4, width, height)
        val placeholder = R.drawable.vdo_logo_thumb
        H_2.e()
        deviceRepository.bindUiController(
            binding.ivThumbnail,
            zzca(binding.ivThumbnail, deviceRepository.activity, callback, placeholder, null, null)
        )

        binding.ivMuteUnmute.setOnClickListener(ControlsClickListener(this, 1))

        // A control is hidden only when its flag is explicitly false. Missing settings, controls
        // or flag all keep it shown.
        if (mediaData?.playerSettings != null &&
            mediaData?.playerSettings?.controls != null &&
            mediaData?.playerSettings?.controls?.showSeekBar == false
        ) {
            // INVISIBLE keeps the control's space so the neighbouring controls don't shift.
            // Chapters, captions and speed use GONE and collapse instead.
            binding.seekBar.visibility = View.INVISIBLE
        } else {
            H_2.e()
            zzo.zzd(zzml.SEEK_CONTROLLER)
            val castSeekBar = binding.seekBar
            // Assigned before the seek bar is bound to its controller.
            castSeekBar.f = MediaUiCallback(deviceRepository, 3)
            deviceRepository.bindUiController(
                castSeekBar,
                zzbt(castSeekBar, 1000L, deviceRepository.playbackProgress)
            )
        }

        if (mediaData?.playerSettings != null &&
            mediaData?.playerSettings?.controls != null &&
            mediaData?.playerSettings?.controls?.showTime == false
        ) {
            binding.tvTotalTime.visibility = View.INVISIBLE
            binding.tvSeekTime.visibility = View.INVISIBLE
        } else {
            H_2.e()
            val positionText = deviceRepository.activity.getString(2131951686)
            val seekTimeView = binding.tvSeekTime
            val positionController = zzcq(seekTimeView, 1000L, positionText)
            // Position labels are also kept in the controller's countdown list.
            deviceRepository.streamPositionControllers.add(positionController)
            deviceRepository.bindUiController(seekTimeView, positionController)
            H_2.e()
            val durationText = deviceRepository.activity.getString(2131951685)
            val totalTimeView = binding.tvTotalTime
            deviceRepository.bindUiController(
                totalTimeView,
                zzcp(totalTimeView, durationText, null)
            )
        }

        if (mediaData?.playerSettings != null &&
            mediaData?.playerSettings?.controls != null &&
            mediaData?.playerSettings?.controls?.showForward == false
        ) {
            binding.ivForward.visibility = View.INVISIBLE
        } else if (mediaData?.playerSettings != null &&
            mediaData?.playerSettings?.controls != null &&
            mediaData?.playerSettings?.controls?.seekStep != null
        ) {
            val seekInterval = mediaData?.playerSettings?.controls?.seekStep?.toInt()!!
            H_2.e()
            val forwardButton: View = binding.ivForward
            // Forward and rewind use the same seekStep. Only the last argument differs: 0 here, 1
            // for rewind.
            forwardButton.setOnClickListener(SkipClickListener(deviceRepository, seekInterval, 0))
            deviceRepository.bindUiController(
                forwardButton,
                zzbv(forwardButton, deviceRepository.playbackProgress)
            )
        }

        if (mediaData?.playerSettings != null &&
            mediaData?.playerSettings?.controls != null &&
            mediaData?.playerSettings?.controls?.showRewind == false
        ) {
            binding.ivBackWard.visibility = View.INVISIBLE
        } else if (mediaData?.playerSettings != null &&
            mediaData?.playerSettings?.controls != null &&
            mediaData?.playerSettings?.controls?.seekStep != null
        ) {
            val seekInterval = mediaData?.playerSettings?.controls?.seekStep?.toInt()!!
            H_2.e()
            val rewindButton: View = binding.ivBackWard
            rewindButton.setOnClickListener(SkipClickListener(deviceRepository, seekInterval, 1))
            deviceRepository.bindUiController(
                rewindButton,
                zzcj(rewindButton, deviceRepository.playbackProgress)
            )
        }

        if (mediaData?.playerSettings != null &&
            mediaData?.playerSettings?.controls != null &&
            mediaData?.playerSettings?.controls?.showPlayPause == false
        ) {
            binding.ivPlayPause.visibility = View.INVISIBLE
        } else {
            val playImage = resources.getDrawable(R.drawable.vdo_ic_play, null)
            val pauseImage = resources.getDrawable(R.drawable.vdo_ic_pause, null)
            // The pause drawable doubles as the loading image. Each !! throws if a drawable
            // resolves to null.
            val loadingImage = resources.getDrawable(R.drawable.vdo_ic_pause, null)
            deviceRepository.bindPlayPauseToggle(binding.ivPlayPause, playImage!!, pauseImage!!, loadingImage!!)
        }

        if (!(mediaData?.playerSettings != null &&
                    mediaData?.playerSettings?.controls != null &&
                    mediaData?.playerSettings?.controls?.showChapters == false)
        ) {
            // The button is hidden only for an empty chapter list. A null mediaData or null
            // chapters still gets the click listener.
            if ((mediaData != null && mediaData?.chapters != null && mediaData?.chapters?.size == 0)) {
                binding.ivChapters.visibility = View.GONE
            } else {
                binding.ivChapters.setOnClickListener(ControlsClickListener(this, 2))
            }
        } else {
            binding.ivChapters.visibility = View.GONE
        }

        if (!(mediaData?.playerSettings != null &&
                    mediaData?.playerSettings?.controls != null &&
                    mediaData?.playerSettings?.controls?.showCaptions == false)
        ) {
            // Uses the same condition as the captions button below, so both caption buttons are
            // shown or hidden together.
            if (trackList == null || trackList?.size != 0) {
                binding.ivCaptionSearch.setOnClickListener(ControlsClickListener(this, 3))
            } else {
                binding.ivCaptionSearch.visibility = View.GONE
            }
        } else {
            binding.ivCaptionSearch.visibility = View.GONE
        }

        if (!(mediaData?.playerSettings != null &&
                    mediaData?.playerSettings?.controls != null &&
                    mediaData?.playerSettings?.controls?.showCaptions == false)
        ) {
            if (trackList == null || trackList?.size != 0) {
                H_2.e()
                val captionsButton: View = binding.ivCaptions
                captionsButton.setOnClickListener(MediaUiClickListener(deviceRepository, 4))
                deviceRepository.bindUiController(
                    captionsButton,
                    zzbu(captionsButton, deviceRepository.activity)
                )
            } else {
                binding.ivCaptions.visibility = View.GONE
            }
        } else {
            binding.ivCaptions.visibility = View.GONE
        }

        if (!(mediaData?.playerSettings != null &&
                    mediaData?.playerSettings?.controls != null &&
                    mediaData?.playerSettings?.controls?.showSpeed == false)
        ) {
            binding.vdoSpeed.setOnClickListener(ControlsClickListener(this, 0))
        } else {
            binding.vdoSpeed.visibility = View.GONE
        }

        val speedRates = mediaData?.playerSettings?.controls?.speedOptions
        if (speedRates != null && speedRates.isNotEmpty()) {
            // Rates and labels are appended in the same order, so index i in both lists refers to
            // the same option.
            this.playbackRates = ArrayList()
            this.playbackRateLabels = ArrayList()

            for (rateDouble in speedRates) {
                playbackRates?.add(rateDouble.toFloat())

                // Whole-number rates are labelled without a fraction, e.g. "2x" instead of "2.0x".
                val rateLabelInt = (rateDouble * 10).toInt().mod(10)
                // Only the first decimal digit is tested. 1.5 gives 15 mod 10 = 5 and is labelled
                // "1.5x". 2.0 gives 20 mod 10 = 0 and is labelled "2x".
                if (rateLabelInt != 0) {
                    playbackRateLabels?.add(String.format("%sx", rateDouble.toFloat()))
                } else {
                    playbackRateLabels?.add(String.format("%sx", rateDouble.toInt()))
                }
            }
        }

        playbackRates = playbackRates
        // Becomes null when speedOptions is null or empty, and -1 when 1.0 is not one of the
        // options.
        playbackRateIndex = playbackRates?.let { it.toFloatArray().indexOf(1.0f) }

        H_2.e()
        // Nothing is sent when there is no remote media client.
        deviceRepository.remoteMediaClient?.let { remoteMediaClient ->
            H_2.e()
            // When the client can't send requests, the not-connected result is created and
            // dropped, and no rate request goes out.
            if (!remoteMediaClient.canSendRequests()) {
                RemoteClient.notConnectedResult()
            } else {
                // Matches playbackRateIndex, which was chosen as the position of 1.0 above.
                RemoteClient.submitRequest(PlaybackRateRequest(remoteMediaClient, 1.0)) // Set default playback speed
            }
        }
    }

    companion object {
        const val NO_FLAGS = 0
    }

    /**
     * Attaches the media route button to the menu item and records the item in the shared list
     * kept by CastMenuButtons.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)

        val itemId = R.id.media_route_menu_item
        H_2.e()
        val item = menu.findItem(itemId)
            ?: throw IllegalArgumentException("menu doesn't contain a menu item whose ID is $itemId.")
        try {
            CastMenuButtons.attachActionProvider(this, item)
            // The item list is shared, so additions happen under its lock. Weak references don't
            // keep the menu item alive after the activity is gone.
            synchronized(CastMenuButtons.lock) {
                CastMenuButtons.menuItems.add(WeakReference(item))
            }
        } catch (e: IllegalArgumentException) {
            // Rethrown with the item ID so a missing action provider can be traced to this menu
            // item.
            throw IllegalArgumentException(
                "menu item with ID $itemId doesn't have a MediaRouteActionProvider.",
                e
            )
        }
        zzo.zzd(zzml.CAST_DEFAULT_MEDIA_ROUTER_DIALOG)
        // Returning true makes the menu display.
        return true
    }

    override fun onResume() {
        super.onResume()

        val executor = CastExecutor(0)

        H_2.e()
        // Reuse the shared cast context if it exists, otherwise build it in the background.
        val task: Task<CastSessionContext> = if (CastSessionContext.instance == null) {
            val context = applicationContext

            val castContext = CastSessionContext.loadOptionsProvider(context)
            val castOptions = castContext.getCastOptions(context)
            val midWrapper = CastEnvironment(context)
            val remoteConfig = MediaRoutes.forContext(context)

            val castSessionManager = zzbf(
                context,
                remoteConfig,
                castOptions,
                midWrapper
            )

            // Builds the context on the executor instead of the main thread, using the options
            // provider, media routes and session manager created above.
            Tasks.call(
                executor,
                CastContextLoader(context, castOptions, castContext, castSessionManager, midWrapper)
            )
        } else {
            // An already-completed task, so the listener runs without any background work.
            Tasks.forResult(CastSessionContext.instance)
        }
        // Added on every resume, in both branches, so the callback runs each time the screen comes
        // back.
        task.addOnSuccessListener(SuccessListenerAdapter(0, ControlsCallback(this, 0)))
    }
}
