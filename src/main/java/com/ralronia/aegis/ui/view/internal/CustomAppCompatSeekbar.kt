/*
 * Seek bar that is its own change listener. It draws chapter markers along the track, and when
 * overlayHidden is false it also draws two arrows at rangeStart and rangeEnd. setChapters must run
 * before a draw that has more than one chapter or a visible overlay, because it creates the
 * drawables and sets durationSec. Touch, key and focus events drive the VdoControlView reached
 * through listener, which must be a ControlClickListener. Starting a drag hides the controls and
 * shows the preview. Moving positions the preview and caption, and stopping seeks the player and
 * restores the playing layout.
 */
package com.ralronia.aegis.ui.view.internal

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.SeekBar
import model.Chapter
import com.ralronia.aegis.R
import app.ui.ControlClickListener
import app.ui.ControlViewListener
import app.ui.VdoControlView
import app.vdo.player.PlayerUtils
import androidx.appcompat.widget.AppCompatSeekBar

open class CustomAppCompatSeekbar(context: Context, attrs: AttributeSet) : AppCompatSeekBar(context, attrs, 0), SeekBar.OnSeekBarChangeListener {
    /**
     * Whole seconds, set by setChapters with integer division, e.g. 90500 ms becomes 90.
     */
    var durationSec: Long = 0
    var chapters: List<Chapter>? = null
    var listener: ControlViewListener? = null

    /**
     * -1 means no range; onDraw divides these by 1000 to get seconds.
     */
    var rangeStart: Long = -1
    var rangeEnd: Long = -1

    /**
     * Assigned only in setChapters, so drawing markers or the overlay before that call throws.
     */
    lateinit var chapterMarker: Drawable
    lateinit var arrowDrawable: Drawable
    lateinit var paint: Paint

    /**
     * The overlay is drawn only while this is false; onProgressChanged sets it back to true when
     * progress leaves the range.
     */
    var overlayHidden = true

    init {
        // Registers this view as its own listener through the parent setter, so the onXxx
        // callbacks below receive every change.
        super.setOnSeekBarChangeListener(this)
    }

    fun setChapters(chapters: java.util.ArrayList<Chapter>?, durationMs: Long) {
        this.chapters = chapters
        durationSec = durationMs / 1000
        val ctxt: Context = context
        chapterMarker = resources.getDrawable(R.drawable.vdo_ic_chapter_marker, ctxt.theme)
        arrowDrawable = resources.getDrawable(R.drawable.vdo_arrow_up, ctxt.theme)
        paint = Paint()
        paint.color = Color.parseColor("#cc000000")
        paint.strokeWidth = 10f
        paint.style = Paint.Style.FILL_AND_STROKE
        // Requests a redraw so the new markers appear.
        invalidate()
    }

    final override fun onDraw(canvas: Canvas) {
        if (!(chapters == null || chapters!!.isEmpty())) {
            if (chapters != null) {
                val chapterCount = chapters!!.size
                if (chapterCount > 1) {
                    val markerWidth = chapterMarker.intrinsicWidth
                    val markerHeight = chapterMarker.intrinsicHeight
                    // intrinsicWidth is -1 for drawables without a size, so the half-size falls
                    // back to 1 px.
                    val halfMarkerWidth = if (markerWidth >= 0) markerWidth / 2 else 1
                    val halfMarkerHeight = if (markerHeight >= 0) markerHeight / 2 else 1
                    // Bounds are centered on the origin, so each translation below places the
                    // marker's center.
                    chapterMarker.setBounds(
                        -halfMarkerWidth,
                        -halfMarkerHeight,
                        halfMarkerWidth,
                        halfMarkerHeight
                    )
                    val start: Int = paddingStart
                    val end: Int = paddingEnd
                    val travelDistance = width.toFloat() - start - end
                    // chapter start times are seconds stored as strings
                    val firstChapterStart = chapters!![0].startTime.toLong() * travelDistance / durationSec + start
                    val restoreCount = canvas.save()
                    canvas.translate(firstChapterStart, height / 2f)
                    // Each pass draws the marker for chapter i-1, then moves by the gap to chapter
                    // i. Example: starts 0 and 150 move 150*960/600 = 240 px. The draw after the
                    // loop covers the last chapter.
                    for (i in 1 until chapterCount) {
                        chapterMarker.draw(canvas)
                        val translateBy =
                            (chapters!![i].startTime.toLong() - chapters!![i - 1].startTime.toLong()) * travelDistance / durationSec
                        canvas.translate(translateBy, 0f)
                    }
                    // draw last
                    chapterMarker.draw(canvas)
                    // Undoes all translations before the parent draws the track and thumb on top
                    // of the markers.
                    canvas.restoreToCount(restoreCount)
                }
            }
        }
        super.onDraw(canvas)
        if (!overlayHidden) {
            var rangeStart = if (this.rangeStart == -1L) -1L else this.rangeStart / 1000
            var rangeEnd = rangeEnd / 1000
            // Example with 600 s: a start of 30000 ms becomes 30 and an end of 700000 ms becomes
            // 700. The end is clamped to 600 because the start lies inside the video. A start past
            // the duration or unset draws nothing.
            if (rangeStart > durationSec) rangeStart = -1
            if (rangeStart == -1L) return
            if (rangeStart < durationSec && rangeEnd > durationSec) {
                rangeEnd = durationSec.toInt().toLong()
            }
            val rangeList: MutableList<Long> = java.util.ArrayList()
            rangeList.add(rangeStart)
            rangeList.add(rangeEnd)

            val markerWidth = arrowDrawable.intrinsicWidth
            val markerHeight = arrowDrawable.intrinsicHeight
            val arrowWidth = if (markerWidth >= 0) markerWidth else 1
            val arrowHeight = if (markerHeight >= 0) markerHeight else 1
            // Bounds span twice the intrinsic size and are centered on the origin.
            arrowDrawable.setBounds(
                -arrowWidth,
                -arrowHeight,
                arrowWidth,
                arrowHeight
            )
            val start: Int = paddingStart
            val end: Int = paddingEnd
            val travelDistance = width.toFloat() - start - end
            val firstChapterStart = rangeList[0] * travelDistance / durationSec + start
            val restoreCount = canvas.save()
            canvas.translate(firstChapterStart, 0f)
            // For these symmetric bounds centerX is 0, so this only moves the arrow down to the
            // view's bottom edge.
            canvas.translate(arrowDrawable.bounds.centerX().toFloat(), height.toFloat())
            arrowDrawable.draw(canvas)

            // Moves by the range length, e.g. from 30 to 600 s with a travel of 960 px the second
            // arrow sits 912 px right. centerY is 0, so y is unchanged.
            val translateBy = (rangeList[1] - rangeList[0]) * travelDistance / durationSec
            canvas.translate(translateBy, arrowDrawable.bounds.centerY().toFloat())
            arrowDrawable.draw(canvas)
            canvas.save()
            // Restores to the count saved before the translations, discarding the extra save as
            // well.
            canvas.restoreToCount(restoreCount)
        }
    }

    /**
     * On losing focus it ends seeking, returns the thumb to the stored progress if paused,
     * restores the layout and schedules auto-hide. Gaining focus does nothing.
     */
    final override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        if (gainFocus) {
            return
        }
        if (listener != null) {
            // The cast throws if listener is not a ControlClickListener.
            val controlView = (listener as ControlClickListener).controlView
            controlView.userSeeking = false
            if (!controlView.isPlaying()) {
                // not playing: put the thumb back to the stored progress
                controlView.seekbar.progress =
                    controlView.seekbarProgress
            }
            VdoControlView.applyPlayingLayout(controlView)
            controlView.scheduleAutoHide()
        }
    }

    final override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (listener != null) {
            val controlView = (listener as ControlClickListener).controlView
            if (fromUser) {
                controlView.scrubbingController.invoke(progress.toLong())
                val seekbar = controlView.seekbar
                val maxPlayTime = seekbar.max
                val chapterText = controlView.scrubbingChapterText
                val mScrubberFrame = controlView.scrubbingFrame
                val mScrubberTxt = controlView.previewTimeText
                var translationX = 0f
                // With a zero max the translation stays 0, which avoids dividing by zero.
                if (maxPlayTime != 0) {
                    // The preview frame's width is used when a preview is available. Otherwise the
                    // time text's width is used if the chapter text is blank, and the chapter
                    // text's width if it is not.
                    val previewTextWidth =
                        if (controlView.previewAvailable) {
                            mScrubberFrame.width
                        } else {
                            if (chapterText.text == null || chapterText.text.toString().trim().isEmpty()) {
                                mScrubberTxt.width
                            } else {
                                chapterText.width
                            }
                        }

                    val xOffset = if (controlView.previewAvailable) 0 else previewTextWidth / 2

                    val seekbarWidth = seekbar.width
                    val lowerThreshold = previewTextWidth / 2
                    val upperThreshold = seekbarWidth - lowerThreshold

                    // Example: bar 1000 px, width 200, preview available, so the offset is 0 and
                    // the thresholds are 100 and 900. Progress 30/600 gives x 50, clamped to 0.
                    // Progress 300 gives 500, so 400. Progress 580 gives about 967, clamped to
                    // 800. The result keeps the preview inside the bar.
                    val posAcrossSeekbar = progress * seekbarWidth.toFloat() / maxPlayTime

                    if (posAcrossSeekbar < lowerThreshold) {
                        translationX = 0f + xOffset
                    } else if (posAcrossSeekbar >= upperThreshold) {
                        translationX = seekbarWidth - previewTextWidth + xOffset.toFloat()
                    } else {
                        translationX = posAcrossSeekbar - lowerThreshold + xOffset
                    }
                }

                // All three views share one translation so they stay aligned.
                mScrubberFrame.translationX = translationX
                mScrubberTxt.translationX = translationX
                chapterText.translationX = translationX
                mScrubberTxt.text = PlayerUtils.formatTime(progress)
                val captionText = VdoControlView.getCaptionAt(controlView, progress.toLong())
                var contentVisibility = View.GONE
                // The caption is shown only when captions are enabled and the preview is not
                // suppressed; vdoPlayer must be non-null here or !! throws.
                if (captionText != null
                    && controlView.playerOptionFeatures?.captionsEnabled == true
                    && !controlView.vdoPlayer!!.isPreviewSuppressed()
                ) {
                    // show the caption at the scrubbed position
                    chapterText.text = captionText
                    contentVisibility = View.VISIBLE
                }
                chapterText.visibility = contentVisibility
            }
        }
        // Runs for user and non-user changes alike. Progress outside the stored range hides the
        // overlay and redraws it.
        if (progress > 0) {
            if (progress < rangeStart || progress > rangeEnd) {
                overlayHidden = true
                invalidate()
            }
        }
    }

    final override fun onStartTrackingTouch(seekBar: SeekBar) {
        if (listener != null) {
            getProgress()
            val controlView = (listener as ControlClickListener).controlView
            controlView.userSeeking = true
            // Pressing on the bar shows the preview frame and player only when a preview exists.
            if (controlView.previewAvailable) {
                controlView.scrubbingFrame.visibility = View.VISIBLE
                controlView.scrubbingPlayerView?.visibility = View.VISIBLE
            }
            // vdoPlayer must be set before a drag starts, since !! throws otherwise.
            if (!controlView.vdoPlayer!!.isPreviewSuppressed()) {
                controlView.previewTimeText.visibility = View.VISIBLE
            } else {
                controlView.previewTimeText.visibility = View.INVISIBLE
            }

            // These controls are hidden during scrubbing; applyPlayingLayout in
            // onStopTrackingTouch restores them.
            controlView.extraOptionLayout.visibility = View.INVISIBLE
            controlView.playPauseLayout.visibility = View.INVISIBLE
            controlView.lockContainer.visibility = View.INVISIBLE
            controlView.fullscreenLayout.visibility = View.INVISIBLE
            controlView.playbackTimeLayout.visibility = View.INVISIBLE
            controlView.currentChapterLayout.visibility = View.INVISIBLE

            // Cancels a pending auto-hide so the controls do not hide mid-drag;
            // onStopTrackingTouch schedules it again.
            controlView.removeCallbacks(controlView.autoHideRunnable)
        }
    }

    final override fun onStopTrackingTouch(seekBar: SeekBar) {
        if (listener != null) {
            val progress = getProgress()
            val controlView = (listener as ControlClickListener).controlView
            controlView.userSeeking = false
            // Seeks to the thumb's position; with no player the seek is skipped but the layout is
            // still restored.
            controlView.vdoPlayer?.seekTo(progress.toLong())
            VdoControlView.applyPlayingLayout(controlView)
            controlView.scheduleAutoHide()
        }
    }

    open fun setSeekBarChangeListener(listener: ControlViewListener?) {
        this.listener = listener
    }

    final override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            // Center, space and enter end scrubbing and seek. Any other key, arrows included,
            // starts scrubbing before the parent moves the progress, so each arrow press re-enters
            // seeking mode.
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_SPACE, KeyEvent.KEYCODE_ENTER -> onStopTrackingTouch(
                this
            )

            else -> onStartTrackingTouch(this)
        }
        return super.onKeyDown(keyCode, event)
    }
}
