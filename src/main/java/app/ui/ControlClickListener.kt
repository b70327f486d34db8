/*
 * Handles clicks on the VdoControlView and its child controls, and also global focus changes.
 * onClick first handles a play/pause click while the controls are locked. That click restarts
 * player initialization through the scrub preview task and then unlocks the controls. Otherwise,
 * when a player exists, onClick compares the clicked view with each control in turn and acts on
 * the match. Branches that open menus, hide or show the controller, or pause return early. The
 * rest fall through to scheduleAutoHide, as does every click made while vdoPlayer is null.
 */
package app.ui

import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Toast
import app.playerui.PlayerListenerHolder
import app.player.SessionListener
import com.ralronia.aegis.R
import player.ui.FullscreenActionAdapter
import player.ui.PlayerUiFragment

class ControlClickListener(val controlView: VdoControlView) : ControlViewListener, View.OnClickListener, ViewTreeObserver.OnGlobalFocusChangeListener {
    public override fun onClick(v: View) {
        with(controlView) {
            // While locked, play/pause does not toggle playback: it requests initialization again,
            // then unlocks, even when no scrub preview task exists.
            if (v == playPauseButton && controlsLocked) {
                val task = scrubPreviewTask
                if (task != null) {
                    // The task's holder must be a PlayerListenerHolder whose control view is a
                    // PlayerUiFragment, or these casts throw; playerFragment is asserted non-null.
                    val ph = (task.holder as PlayerListenerHolder)._playerControlView as PlayerUiFragment
                    val playerFragment = ph.playerFragment!!
                    val initListener = ph.initListener
                    playerFragment.uiHelper.verify()
                    playerFragment.uiHelper.verify()
                    if (initListener != null) {
                        // The init listener is added before initRequested is set and
                        // initialization starts, so it is already in the list when init runs.
                        playerFragment.initListeners.add(initListener)
                    }
                    playerFragment.initRequested = true
                    // When getActivity() is null, init is retried through initRunnable after 1500 ms instead
                    // of running now.
                    if (playerFragment.getActivity() == null) {
                        playerFragment.handler.postDelayed(playerFragment.initRunnable, 1500L)
                    } else {
                        playerFragment.initializePlayer()
                    }
                }
                controlsLocked = false
                return
            } // else

            val vdoPlayer = controlView.vdoPlayer
            if (vdoPlayer != null) {
                if (v == rewindButton) {
                    rewindButton.startAnimation(clickTiltAnim)
                    // The seek happens only for a positive step; rewindMs is negated to move
                    // backwards. A zero step still plays the animation.
                    if (controlView.vdoPlayer != null && rewindMs > 0) seekBy(-rewindMs)
                } else if (v == fastForwardButton) {
                    fastForwardButton.startAnimation(clickReverseTiltAnim)
                    if (controlView.vdoPlayer != null && fastForwardMs > 0) seekBy(fastForwardMs)
                } else if (v == playPauseButton) {
                    // playback state 4: playback has ended
                    if (vdoPlayer.getPlayWhenReady() && vdoPlayer.getState() == 4) vdoPlayer.seekTo(0L)
                    else vdoPlayer.setPlayWhenReady(!vdoPlayer.getPlayWhenReady())
                    // After a pause the pending autoHideRunnable is removed and scheduleAutoHide
                    // is skipped. After a resume the code falls through and schedules it again.
                    if (!vdoPlayer.getPlayWhenReady()) {
                        removeCallbacks(autoHideRunnable)
                        return
                    } // else
                } else if (v == speedButton) {
                    showSpeedMenu()
                    return
                } else if (v == captionsButton) {
                    // Track menus use type 3 for captions and 2 for quality, and both receive the
                    // trackOptions feature, which may be null.
                    val f = playerOption?.settings?.features?.trackOptions
                    showTrackMenu(3, f)
                    return
                } else if (v == qualityButton) {
                    val f = playerOption?.settings?.features?.trackOptions
                    showTrackMenu(2, f)
                    return
                } else if (v == enterFullscreenButton || v == exitFullscreenButton) {
                    updateFullscreenButtons()
                    // The fullscreen flag flips only when a listener exists. The new value is
                    // published through fullscreenLiveData and sent to the adapter's host before
                    // the buttons are updated again.
                    if (fullscreenActionListener != null) {
                        fullscreenActive = !fullscreenActive
                        fullscreenLiveData.setValue(fullscreenActive)
                        (fullscreenActionListener as FullscreenActionAdapter).host.setFullscreen(fullscreenActive)
                        updateFullscreenButtons()
                    }
                } else if (v == errorButton || v == errorText) {
                    // A retry needs a retryable error and a pending seek target. Clearing
                    // pendingSeekTarget afterwards makes further clicks do nothing until it is set
                    // again.
                    if (retryableError && pendingSeekTarget != null) {
                        if (!retryDisabled) {
                            errorLayout.visibility = View.GONE
                            vdoPlayer.retry()
                            pendingSeekTarget = null
                        } else {
                            Log.e("VdoPlayerControlView", "cannot retry loading params")
                            Toast.makeText(context, "cannot retry loading params", Toast.LENGTH_SHORT).show()
                        }
                    }
                } else if (v == this) {
                    // Taps on the view itself are ignored while locked or while the error layout
                    // shows. While playing, the controller hides when hideOnTap is on or it is
                    // visible; otherwise it is shown.
                    if (controlsLocked) return
                    if (errorLayout.visibility == View.VISIBLE) return
                    if (isPlaying()) {
                       if (playerOptionFeatures?.hideOnTap == true || isControllerVisible()) {
                           hideControllerNow()
                       }
                    } else {
                        showController()
                    }
                    return
                } else if (v == searchButton) {
                    showCaptionSearchDialog()
                } else if (v == lockUnlockButton) {
                    // controlsLocked, the container visibility and the icon are toggled
                    // together. INVISIBLE keeps the container's layout space.
                    if (controlsLocked) {
                        controlsContainer.visibility  = View.VISIBLE
                        controlsLocked = false
                        lockUnlockButton.setImageDrawable(resources.getDrawable(R.drawable.vdo_ic_baseline_lock_open_24, null))
                    } else {
                        controlsContainer.visibility = View.INVISIBLE
                        controlsLocked = true
                        lockUnlockButton.setImageDrawable(resources.getDrawable(R.drawable.vdo_ic_baseline_lock_24, null))
                    }
                } else if (v == replayButton) {
                    // Replay restarts at position 0 and hides the replay layout, then falls
                    // through to scheduleAutoHide.
                    vdoPlayer.seekTo(0L)
                    replayLayout.visibility = View.GONE
                } else if (v == goLiveButton) {
                    vdoPlayer.seekToLive()
                } else if (v === settingsButton) {
                    settingsButton.startAnimation(clickReverseTiltAnim)
                    playerOptionFeatures?.let {
                        // With no options list this return exits onClick, so neither openMenu nor
                        // scheduleAutoHide runs.
                        val options4f = it.options ?: return
                        // These edits change the feature's own options list in place.
                        // clearOfflineVideos follows showClearStorage and is added at most once.
                        // feedback is dropped for videos saved offline, and saveOffline is dropped
                        // in TV mode.
                        if (!showClearStorage) {
                            options4f.remove("clearOfflineVideos")
                        } else if (!options4f.contains("clearOfflineVideos")) {
                            options4f.add("clearOfflineVideos")
                        }
                        if(savedOffline) {
                            options4f.remove("feedback")
                        }
                        if(isTvMode) {
                            options4f.remove("saveOffline")
                        }
                        (menuListener as SessionListener).openMenu(4, "", options4f)
                    }
                    return
                } else if (v == chaptersButton || v == currentChapterLayout) {
                    // The chapters menu opens only when the option has chapters, and it gets the
                    // current speedIndex as its string argument.
                    playerOption?.chapters?.let { (menuListener as SessionListener).openMenu(2, speedIndex.toString(), it) }
                    return
                }
            }
            scheduleAutoHide()
        }
    }

    public override fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
        if (newFocus == null) return
        // A focus move to any view other than the control view calls scheduleAutoHide; focus
        // moving to nothing is ignored.
        if (!newFocus.equals(controlView)) controlView.scheduleAutoHide()
    }
}
