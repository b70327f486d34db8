/*
 * Routes player callbacks to one of three UI targets chosen by kind: 0 casts target to
 * VdoPlayerSupportFragment, 1 to PlayerUiFragment, and any other value to VdoControlView. Every
 * override switches on kind, so kind must match the real type of target, or the first callback
 * that casts throws ClassCastException. Kind 0 applies player options and frees the view on error.
 * Kind 1 logs events, queries downloads, hands loading to a cast player and handles audio focus.
 * The control-view branch drives the seekbar, time texts and the caption, settings, chapter and
 * quality buttons. State lives in the targets, not here; onLoading clears on the control view what
 * onLoaded fills in.
 */
package app.playerui

import android.app.ActivityManager
import api.PlaybackListener
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.util.Log
import android.view.View
import androidx.lifecycle.MutableLiveData
import app.download3.VdoDownloadManager
import model.ErrorDescription
import model.PlayerStateHolder
import model.Track
import app.ui.VdoControlView
import app.vdo.player.PlayerUtils
import app.media.SessionCallback
import com.ralronia.aegis.player.VdoPlayerSupportFragment
import callback.ViewCallback
import util.Utils
import player.ui.PlayerUiFragment
import player.ui.QueryCallback
import query.DownloadQuery
import com.google.android.gms.cast.framework.CastContext
import java.io.UnsupportedEncodingException
import java.lang.ref.WeakReference
import kotlin.math.max
import kotlin.math.min
import org.json.JSONException

/**
 * target is typed Any and kind alone decides which cast each callback does, so the pair must be
 * built consistently; the handler keeps no state of its own beyond these two values.
 */
class PlayerEventHandler(val target: Any, val kind: Int) : PlaybackListener {

    /**
     * Only the control view shows buffering, as the seekbar's secondary progress; it is left
     * untouched while userSeeking is true so a drag is not disturbed, and toInt wraps values above
     * Int.MAX_VALUE milliseconds.
     */
    override fun onBufferProgress(bufferedPosition: Long) {
        when (kind) {
            0, 1 -> {}
            else -> {
                val controlView = target as VdoControlView
                if (!controlView.userSeeking) {
                    controlView.seekbar.setSecondaryProgress(bufferedPosition.toInt())
                }
            }
        }
    }

    /**
     * Kind 0 may release the player view, kind 1 only logs, and the control view stores the
     * failing params in pendingSeekTarget and sets retryableError from retryErrorCodes before
     * showing the error; for example a code listed there gives true, any other gives false.
     */
    override fun onError(vdoParams: VdoInitParams, errorDescription: ErrorDescription) {
        when (kind) {
            0 -> {
                val fragment = target as VdoPlayerSupportFragment
                if (fragment.getActivity() != null) {
                    // getMyMemoryState fills the passed info with this process's current
                    // importance, which the check below compares with IMPORTANCE_FOREGROUND.
                    val info = ActivityManager.RunningAppProcessInfo()
                    ActivityManager.getMyMemoryState(info)
                    // The view is released only when getActivity() is non-null and the process is not the
                    // foreground importance.
                    if (info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        fragment.playerView.release()
                    }
                }
            }
            1 -> {
                Log.e("VdoPlayerUIFragment", "onError code " + errorDescription.errorCode + ": " + errorDescription.errorMsg)
            }
            else -> {
                val controlView = target as VdoControlView
                controlView.pendingSeekTarget = vdoParams
                controlView.retryableError = VdoControlView.retryErrorCodes.contains(errorDescription.errorCode)
                VdoControlView.showError(controlView, errorDescription)
            }
        }
    }

    /**
     * Same as onError for kind 1 and the control view, but kind 0 does nothing here, so the player
     * view is not released on a load error.
     */
    override fun onLoadError(vdoParams: VdoInitParams, errorDescription: ErrorDescription) {
        when (kind) {
            0 -> {}
            1 -> {
                Log.e("VdoPlayerUIFragment", "onLoadError code: " + errorDescription.errorCode + ": " + errorDescription.errorMsg)
            }
            else -> {
                // This block matches the one in onError, so a load error and a playback error
                // leave the control view in the same state.
                val controlView = target as VdoControlView
                controlView.pendingSeekTarget = vdoParams
                controlView.retryableError = VdoControlView.retryErrorCodes.contains(errorDescription.errorCode)
                VdoControlView.showError(controlView, errorDescription)
            }
        }
    }

    /**
     * Each kind finishes loading differently: kind 0 applies a ready option snapshot, kind 1
     * stores params, queries downloads and may switch to casting, and the control view rebuilds
     * its buttons from the loaded tracks and options.
     */
    override fun onLoaded(vdoParams: VdoInitParams?) {
        when (kind) {
            0 -> {
                val fragment: VdoPlayerSupportFragment = target as VdoPlayerSupportFragment
                try {
                    // check() runs inside the try, so a DeviceRepository thrown by it also ends
                    // the kind 0 step quietly.
                    fragment.uiHelper.check()
                    // A null playerView throws DeviceRepository, which the catch below swallows, so the
                    // whole kind 0 load step is skipped.
                    val host = fragment.playerView ?: throw DeviceRepository()
                    val option = host.getPlayer().getSnapshot()
                    // Only a ready option is applied here. A null or unready option is left alone,
                    // and onPlayerOptionLoaded calls the same applyPlayerOption when an option arrives.
                    if (option == null || option.ready) {
                        if (option != null) {
                            VdoPlayerSupportFragment.applyPlayerOption(fragment, option)
                        }
                    }
                } catch (unused: DeviceRepository) {
                    // ignore
                }
            }
            1 -> {
                // Kind 1 needs non-null params; a null throws NullPointerException before any
                // fragment field is set.
                val params: VdoInitParams = vdoParams!!
                val fragment: PlayerUiFragment = target as PlayerUiFragment
                // initParams, otp, playbackInfo and playerConfig are all copied from params first,
                // because the media-id lookup just below already reads playbackInfo.
                fragment.initParams = params
                fragment.otp = params.otp

                (target as PlayerUiFragment).playbackInfo = params.playbackInfo

                (target as PlayerUiFragment).playerConfig = params.extra

                val uiFragment: PlayerUiFragment = target as PlayerUiFragment
                // Download queries need a context; a detached fragment skips them but still runs
                // the logging, cast and analytics steps below.
                if (uiFragment.getContext() != null) {
                    val vdoDownloadManager = VdoDownloadManager.getInstance(uiFragment.requireContext())
                    var mediaId: String?
                    try {
                        // Here playbackInfo wins over params.mediaId, while the online step below
                        // prefers a non-empty params.mediaId, so the two lookups can pick
                        // different ids.
                        if (uiFragment.playbackInfo != null) {
                            mediaId = Utils.mediaIdFrom(uiFragment.playbackInfo)
                        } else {
                            mediaId = params.mediaId
                        }
                    } catch (e2: Exception) {
                        // Only encoding, argument and JSON errors count as a missing media id; any
                        // other exception is rethrown and ends onLoaded.
                        if (e2 !is UnsupportedEncodingException && e2 !is IllegalArgumentException && e2 !is JSONException) {
                            throw e2
                        }
                        Log.getStackTraceString(e2)
                        mediaId = null
                    }
                    if (mediaId != null) {
                        val query = DownloadQuery()
                        // the downloads are only queried for a non-empty media id
                        val queryReady = try {
                            // The id is wrapped in a one-element array; a zero-length id throws
                            // IllegalArgumentException, which the catch turns into queryReady
                            // false, so no query is made.
                            val mediaIds = arrayOf<String?>(mediaId)
                            val firstId = mediaIds[0]
                            if (firstId == null || firstId.length == 0) {
                                throw IllegalArgumentException("Invalid media id")
                            }
                            query.mediaIds = mediaIds
                            true
                        } catch (e3: Exception) {
                            e3.message
                            false
                        }
                        if (queryReady) {
                            // Both calls share one DownloadQuery and the same params; the last
                            // QueryCallback argument, 1 or 0, is the only difference between the
                            // two callbacks.
                            vdoDownloadManager.queryDownloads(query, QueryCallback(uiFragment, params, 1))
                            vdoDownloadManager.queryStoredDownloads(query, QueryCallback(uiFragment, params, 0))
                        }
                    }
                }
                Log.i("VdoPlayerUIFragment", "onLoaded")
                // The cast hand-off and analytics below run only when Utils.isOffline(params) is
                // false.
                if (!Utils.isOffline(params)) {
                    var mediaId: String? = null
                    val declaredMediaId = params.mediaId
                    // A non-empty params.mediaId is taken as is; otherwise playbackInfo is parsed,
                    // and an encoding or JSON failure leaves mediaId null.
                    if (declaredMediaId != null && !declaredMediaId.isEmpty()) {
                        mediaId = params.mediaId
                    } else {
                        try {
                            mediaId = Utils.mediaIdFrom((target as PlayerUiFragment).playbackInfo)
                        } catch (e4: UnsupportedEncodingException) {
                            // ignore
                        } catch (e4: JSONException) {
                            // ignore
                        }
                    }
                    val weakReference = (target as PlayerUiFragment).castContextRef
                    // Casting takes over only while the weakly held context is alive and has a
                    // current cast session. currentPlayer then becomes castPlayer, and the media is
                    // loaded there.
                    if (weakReference != null && weakReference.get() != null) {
                        if ((weakReference.get() as CastContext).sessionManager.currentCastSession != null) {
                            (target as PlayerUiFragment).playerControlView!!.setViewVisibility(false)
                            val castFragment: PlayerUiFragment = target as PlayerUiFragment
                            if (castFragment.castPlayer != null) {
                                // playbackInfo must be non-null here; the connect view is bound to
                                // it together with the cast player's playbackLive.
                                castFragment.castConnectView!!.bindPlaybackInfo(true, castFragment.playbackInfo!!, (target as PlayerUiFragment).castPlayer!!.playbackLive as MutableLiveData<Any>?)
                                val castTarget: PlayerUiFragment = target as PlayerUiFragment
                                val cast = castTarget.castPlayer
                                // currentPlayer is switched before loadIfConnected, so anything
                                // reading currentPlayer during the load sees the cast player.
                                castTarget.currentPlayer = cast
                                cast!!.loadIfConnected(params)
                            }
                        }
                    }
                    val analyticsFragment: PlayerUiFragment = target as PlayerUiFragment
                    // The usingPlayerUI event is logged only when analyticsEnabled is true, and
                    // only for params that are not offline.
                    if (analyticsFragment.analyticsEnabled) {
                        analyticsFragment.logEvent("usingPlayerUI")
                    }
                }
            }
            else -> {
                // clipInfo is stored, the lock cleared and the player's current option snapshot
                // applied; the button checks below then read playerOptionFeatures and
                // playerOption.
                val controlView: VdoControlView = target as VdoControlView
                controlView.clipInfo = vdoParams
                controlView.controlsLocked = false
                VdoControlView.applyPlayerOption(controlView, controlView.vdoPlayer!!.getSnapshot())

                val downloadManager = VdoDownloadManager.getInstance(controlView.context)
                // Downloads are queried with an empty DownloadQuery; the result goes to a
                // SessionCallback built with 10, this handler and the view.
                downloadManager.queryDownloads(DownloadQuery(), SessionCallback(10, this, controlView))

                controlView.updateTimeDisplay()

                val seekbar = controlView.seekbar
                // The seekbar max is set here from displayedDurationMs and again below from
                // getDurationMs, so the player duration is what remains; for example 60000 then
                // 61000 leaves 61000.
                seekbar.setMax(controlView.displayedDurationMs.toInt())

                controlView.durationText.setText(PlayerUtils.formatTime(controlView.vdoPlayer!!.getDurationMs().toInt()))

                seekbar.setMax(controlView.vdoPlayer!!.getDurationMs().toInt())

                val availableTracks = controlView.vdoPlayer!!.getAllTracks()
                val selectedTracks = controlView.vdoPlayer!!.getActiveTracks()
                Log.i("VdoPlayerControlView", "${availableTracks.size.toString()} tracks available")

                // Type 3 tracks are collected only to be counted; the count gates the captions and
                // settings buttons below.
                val arrayList: ArrayList<Track> = ArrayList()
                val iterator = availableTracks.iterator()
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    if (next.type == 3) {
                        arrayList.add(next)
                    }
                }
                // captionSelected becomes true on the first active track of type 3, and the loop
                // stops there.
                var captionSelected = false
                val iterator2 = selectedTracks!!.iterator()
                while (true) {
                    if (!iterator2.hasNext()) {
                        break
                    }
                    if (iterator2.next().type == 3) {
                        captionSelected = true
                        break
                    }
                }
                val size = arrayList.size
                val settingsButton = controlView.settingsButton
                val captionsButton = controlView.captionsButton
                val captionPlayer = controlView.vdoPlayer
                // Caption buttons are considered only with at least one type 3 track and a player
                // that is null or not released; otherwise both are hidden and captions and
                // captionSearch are removed from options, so later checks see them as absent.
                if (size > 0 && (captionPlayer == null || !captionPlayer.isReleased())) {
                    val options = controlView.playerOptionFeatures?.options
                    if (controlView.playerOptionFeatures?.captionsEnabled == true) {
                        // The captions button shows only when captionsEnabled is true and an
                        // options list exists without a captions entry; for example options
                        // holding only quality shows it, while options holding captions, or no
                        // list, hides it.
                        if (controlView.playerOptionFeatures != null && options != null && !options.contains("captions")) {
                            controlView.setVisibilityIfAllowed(captionsButton, View.VISIBLE)
                        } else {
                            captionsButton.visibility = View.GONE
                        }
                    } else {
                        captionsButton.visibility = View.GONE
                    }
                    val searchOptions = controlView.playerOptionFeatures?.options
                    // The settings button needs all five: captionSearch true, the features object,
                    // an options list, no captionSearch entry in it, and a selected type 3 track;
                    // failing any one sets it GONE.
                    if (controlView.playerOptionFeatures?.captionSearch == true && controlView.playerOptionFeatures != null && searchOptions != null && !searchOptions.contains("captionSearch") && captionSelected) {
                        controlView.setVisibilityIfAllowed(settingsButton, View.VISIBLE)
                    } else {
                        settingsButton.visibility = View.GONE
                    }
                } else {
                    captionsButton.visibility = View.GONE
                    settingsButton.visibility = View.GONE
                    controlView.playerOptionFeatures?.options?.remove("captions")
                    controlView.playerOptionFeatures?.options?.remove("captionSearch")
                }

                val playerOption = controlView.playerOption
                val chaptersButton = controlView.chaptersButton
                val chapterPlayer = controlView.vdoPlayer
                // With no playerOption, an empty chapter list or a released player, the chapters
                // button is hidden and chapters removed from options; otherwise options must be
                // non-null, and the button shows only if options lacks a chapters entry.
                if (playerOption == null || playerOption.chapters!!.isEmpty() || (chapterPlayer != null && chapterPlayer.isReleased())) {
                    controlView.setVisibilityIfAllowed(chaptersButton, View.GONE)
                    controlView.playerOptionFeatures?.options?.remove("chapters")
                } else {
                    val options2 = controlView.playerOptionFeatures?.options
                    if (!options2!!.contains("chapters")) {
                        controlView.setVisibilityIfAllowed(chaptersButton, View.VISIBLE)
                    }
                }

                // Tracks are fetched again for the quality pass; only type 2 tracks count here.
                val qualityTracks = controlView.vdoPlayer!!.getAllTracks()
                Log.i("VdoPlayerControlView", "${qualityTracks.size.toString()} tracks available")

                val qualityArrayList: ArrayList<Track> = ArrayList()
                val qualityIterator = qualityTracks.iterator()
                while (qualityIterator.hasNext()) {
                    val next = qualityIterator.next()
                    if (next.type == 2) {
                        qualityArrayList.add(next)
                    }
                }
                val qualityButton = controlView.qualityButton
                // More than one type 2 track is needed, so a single rendition never shows the
                // button; for example three with qualityEnabled true and no quality entry show it,
                // while one hides it and removes quality from options.
                if (qualityArrayList.size > 1) {
                    if (controlView.playerOptionFeatures?.qualityEnabled == true && controlView.playerOptionFeatures != null && controlView.playerOptionFeatures!!.options != null && !controlView.playerOptionFeatures!!.options!!.contains("quality")) {
                        controlView.setVisibilityIfAllowed(qualityButton, View.VISIBLE)
                    } else {
                        qualityButton.visibility = View.GONE
                    }
                } else {
                    qualityButton.visibility = View.GONE
                    controlView.playerOptionFeatures?.options?.remove("quality")
                }
                // Once the buttons are decided, the speed button is refreshed, the four layouts
                // and an existing castContainer are made visible, and showController runs last.
                controlView.updateSpeedButton()
                controlView.fullscreenLayout.visibility = View.VISIBLE
                controlView.playbackTimeLayout.visibility = View.VISIBLE
                controlView.extraOptionLayout.visibility = View.VISIBLE
                controlView.playPauseLayout.visibility = View.VISIBLE
                val view = controlView.castContainer
                view?.visibility = View.VISIBLE
                controlView.showController()
            }
        }
    }

    /**
     * Kind 0 ignores this and kind 1 logs it; the control view clears its lock, pending seek
     * target and shown error, zeroes the seekbar and both time texts, hides every option button
     * and the chapter text, then calls setViewVisibility(true).
     */
    fun onLoading() {
        when (kind) {
            0 -> {}
            1 -> {
                Log.i("VdoPlayerUIFragment", "onLoading")
            }
            else -> {
                val controlView = target as VdoControlView
                controlView.controlsLocked = false
                controlView.pendingSeekTarget = null
                VdoControlView.showError(controlView, null)
                // seekbarProgress is zeroed together with the seekbar so the stored and shown
                // progress agree.
                controlView.seekbarProgress = 0
                val seekbar = controlView.seekbar
                seekbar.setProgress(0)
                seekbar.setSecondaryProgress(0)
                val zeroTime = PlayerUtils.formatTime(0)
                controlView.positionText.setText(zeroTime)
                controlView.durationText.setText(PlayerUtils.formatTime(0))
                controlView.captionsButton.visibility = View.GONE
                controlView.settingsButton.visibility = View.GONE
                controlView.searchButton.visibility = View.GONE
                controlView.qualityButton.visibility = View.GONE
                controlView.chaptersButton.visibility = View.GONE
                val currentChapterText = controlView.currentChapterText
                currentChapterText.setText("")
                controlView.currentChapterLayout.visibility = View.GONE
                currentChapterText.visibility = View.GONE
                controlView.setViewVisibility(true)
            }
        }
    }

    /**
     * Only the control view reacts; kind 0 does nothing and kind 1 only logs.
     */
    override fun onMediaEnded() {
        when (kind) {
            0 -> {}
            1 -> {
                Log.i("VdoPlayerUIFragment", "onMediaEnded")
            }
            else -> {
                val controlView = target as VdoControlView
                // The replay controls appear only when replayOnEnd is true. The controller is then
                // hidden, with focus on the replay button.
                if (controlView.playerOptionFeatures?.replayOnEnd == true) {
                    controlView.replayLayout.visibility = View.VISIBLE
                    controlView.hideControllerNow()
                    controlView.replayButton.requestFocus()
                }
            }
        }
    }

    /**
     * Only kind 0 uses loaded options, through the same applyPlayerOption that onLoaded calls for
     * a ready snapshot; every other kind ignores them.
     */
    fun onPlayerOptionLoaded(playerOption: PlayerStateHolder) {
        when (kind) {
            0 -> VdoPlayerSupportFragment.applyPlayerOption(target as VdoPlayerSupportFragment, playerOption)
            else -> {}
        }
    }

    /**
     * The control view ignores the passed speed and lets updateSpeedButton read the current state
     * itself.
     */
    override fun onPlaybackSpeedChanged(speed: Float) {
        when (kind) {
            0 -> {}
            1 -> {
                Log.i("VdoPlayerUIFragment", "onPlaybackSpeedChanged " + speed)
            }
            else -> (target as VdoControlView).updateSpeedButton()
        }
    }

    override fun onPlayerStateChanged(playbackState: Int, playWhenReady: Boolean) {
        when (kind) {
            0 -> {}
            1 -> {
                // Focus is wanted only when playWhenReady is true and the state is none of 1, 2 or
                // 4; for example state 3 with playWhenReady true requests it, and state 3 with
                // false does not.
                val shouldRequestFocus = playbackState != 1 && playbackState != 4 && playbackState != 2 && playWhenReady
                val fragment = target as PlayerUiFragment
                // With ignoreAudioFocus true the method returns at once, so playWhenReady is not
                // stored on the fragment either.
                if (fragment.ignoreAudioFocus) {
                    return
                }
                if (shouldRequestFocus) {
                    val holder = fragment.audioFocusHolder
                    if (holder != null) {
                        // The AudioManager is held weakly; a missing holder or a cleared reference
                        // logs the same message as a refused request.
                        val managerRef = holder.audioManagerRef as WeakReference<*>?
                        if (managerRef != null && managerRef.get() != null) {
                            val sdkInt = Build.VERSION.SDK_INT
                            val manager = managerRef.get() as AudioManager
                            // From API 26 (O) the stored AudioFocusRequest is used; older versions
                            // pass the listener with STREAM_MUSIC and AUDIOFOCUS_GAIN, the form
                            // deprecated from O.
                            val notGranted = if (sdkInt >= Build.VERSION_CODES.O) {
                                AudioManager.AUDIOFOCUS_REQUEST_GRANTED != manager.requestAudioFocus(holder.focusRequest as AudioFocusRequest)
                            } else {
                                AudioManager.AUDIOFOCUS_REQUEST_GRANTED != manager.requestAudioFocus(
                                    holder.focusChangeListener as AudioManager.OnAudioFocusChangeListener,
                                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN
                                )
                            }
                            if (notGranted) {
                                Log.i("VdoPlayerUIFragment", "Audio focus not granted")
                            }
                        } else {
                            Log.i("VdoPlayerUIFragment", "Audio focus not granted")
                        }
                    } else {
                        Log.i("VdoPlayerUIFragment", "Audio focus not granted")
                    }
                } else if (playbackState == 4) {
                    fragment.audioFocusHolder?.abandonFocus()
                }
                // playWhenReady is stored after focus handling, whether or not focus was granted.
                fragment.playWhenReady = playWhenReady
            }
            else -> {
                val controlView = target as VdoControlView
                controlView.updatePlayPauseButton()
                // setViewVisibility gets true only in state 2 and false in every other state.
                controlView.setViewVisibility(playbackState == 2)
                // A pending seek is applied once state 3 is reached: the accumulated offset is
                // added to the current position and clamped to [0, duration]; for example 5000
                // with -8000 seeks to 0, and 58000 with +10000 and duration 60000 seeks to 60000.
                if (playbackState == 3 && controlView.seekPending) {
                    if (controlView.seekAccumulator != 0L) {
                        val currentTime: Long? = controlView.vdoPlayer?.getCurrentPosition()
                        if (currentTime != null) {
                            val player = controlView.vdoPlayer
                            if (player != null) {
                                val seekPosition = currentTime + controlView.seekAccumulator
                                player.seekTo(max(0L, min(seekPosition, controlView.vdoPlayer!!.getDurationMs())))
                            }
                        }
                        // The accumulator is reset even when no player or position was available,
                        // so the offset is dropped rather than kept for later.
                        controlView.seekAccumulator = 0L
                    }
                    // seekPending clears in state 3 even when the accumulator was already zero.
                    controlView.seekPending = false
                }
            }
        }
    }

    override fun onPositionChanged(position: Long) {
        when (kind) {
            0, 1 -> {}
            else -> {
                val controlView: VdoControlView = target as VdoControlView
                controlView.updateTimeDisplay()
                // Position updates are skipped during a user drag or a double-tap seek run, so the
                // drag is not overwritten. toInt wraps for positions past Int.MAX_VALUE milliseconds.
                if (!controlView.userSeeking && !controlView.doubleTapSeeking) {
                    val progress = position.toInt()
                    controlView.seekbar.setProgress(progress)
                    controlView.seekbarProgress = progress
                    // After a release the seekbar still moves, but the chapter text views keep
                    // their last state.
                    if (controlView.vdoPlayer!!.isReleased()) {
                        return
                    }
                    // The text from getCaptionAt for this position is shown in the chapter views
                    // only when chapterText is true; a null result or missing features hides both
                    // views.
                    val captionAt = VdoControlView.getCaptionAt(controlView, position)
                    val currentChapterText = controlView.currentChapterText
                    val currentChapterLayout = controlView.currentChapterLayout
                    if (captionAt == null || controlView.playerOptionFeatures == null || controlView.playerOptionFeatures!!.chapterText != true) {
                        currentChapterLayout.visibility = View.GONE
                        currentChapterText.visibility = View.GONE
                    } else {
                        currentChapterText.text = captionAt
                        currentChapterText.visibility = View.VISIBLE
                        currentChapterLayout.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Status changes only refresh the time display, and only on the control view.
     */
    override fun onStatusChanged() {
        when (kind) {
            0, 1 -> {}
            else -> (target as VdoControlView).updateTimeDisplay()
        }
    }

    override fun onTracksChanged(availableTracks: Array<Track>, selectedTracks: Array<Track>?) {
        when (kind) {
            0 -> {}
            1 -> {
                Log.i("VdoPlayerUIFragment", "onTracksChanged")
                // Type 2 bitrates are logged divided by 1000; for example 2500000 is written as
                // 2500 kbps.
                val available = StringBuilder("available video bitrates: ")
                for (track in availableTracks) {
                    if (track.type == 2) {
                        available.append(track.bitrate / 1000)
                        available.append(" kbps, ")
                    }
                }
                Log.i("VdoPlayerUIFragment", available.toString())
                val selected = StringBuilder("selected video bitrate: ")
                // Kind 1 needs a non-null selection; several selected type 2 tracks are joined
                // with no separator after each kbps.
                for (track in selectedTracks!!) {
                    if (track.type == 2) {
                        selected.append(track.bitrate / 1000)
                        selected.append(" kbps")
                    }
                }
                Log.i("VdoPlayerUIFragment", selected.toString())
            }
            else -> {
                val controlView = target as VdoControlView
                // hasCaptions is true when any selected track is type 3; a null selection counts
                // as none.
                var hasCaptions = false
                if (selectedTracks != null) {
                    for (track in selectedTracks) {
                        if (track.type == 3) {
                            hasCaptions = true
                            break
                        }
                    }
                }
                val options = controlView.playerOptionFeatures?.options
                // captionSearch is put at index 0 when captions are selected, captionSearchEnabled
                // is true and the entry is missing; with no captions the entry is removed.
                if (hasCaptions && controlView.captionSearchEnabled && options != null && !options.contains("captionSearch")) {
                    controlView.playerOptionFeatures?.options?.add(0, "captionSearch")
                } else if (!hasCaptions) {
                    controlView.playerOptionFeatures?.options?.remove("captionSearch")
                }
                if (controlView.playerOptionFeatures?.captionSearch == true) {
                    val searchOptions = controlView.playerOptionFeatures?.options
                    // The fetch runs only if the entry is still missing after the step above,
                    // which with captions selected means captionSearchEnabled was false.
                    if (searchOptions != null && !searchOptions.contains("captionSearch") && hasCaptions) {
                        // After starting the fetch the method returns, leaving the settings button
                        // as it is; ViewCallback gets the view and 26.
                        controlView.vdoPlayer?.fetchSelectedCaption("query", ViewCallback(controlView, 26))
                        return
                    }
                }
                // Every other path hides the settings button through setVisibilityIfAllowed.
                controlView.setVisibilityIfAllowed(controlView.settingsButton, View.GONE)
            }
        }
    }
}
