/*
 * Shows and hides player controls inside a PlayerHostView. Init looks up the child views by id,
 * wires the close buttons and builds animator sets ahead of time; these move the bottom row and
 * bar by translationY, while value animators feed listeners. visibilityState records where the
 * controls are. setState switches the host's visibility and, on a real change, notifies the host's
 * listeners. Hides are delayed Runnables posted on the host, and scheduleAutoHide clears all four
 * hide runnables before it posts one.
 */
package app.playback

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import app.controls.ControlClickListener
import app.layout.LayoutChangeListener
import z0.W_2
import java.util.ArrayList

/**
 * Build this only after hostView has its children, since init resolves each view reference once
 * into a val, and an id that is missing stays null.
 */
class PlayerControlsController(val hostView: PlayerHostView) {
    /**
     * Runnables posted on hostView with delays, told apart by their kind number.
     */
    val resetVisibilityAction = ProgressSource(this, 0)
    val fadeOutAction = ProgressSource(this, 3)
    val hideAfterDelayAction = ProgressSource(this, 4)
    val hideAction = ProgressSource(this, 5)
    val hideWhenIdleAction = ProgressSource(this, 6)
    val layoutListener = LayoutChangeListener(this, 2)

    /**
     * Built once in init. showSet and slideInSet share the same animA instance, and fadeInSet and
     * fadeOutSet share animB, so the sets in each pair must not run at the same time.
     */
    val showSet: AnimatorSet
    val slideOutSet: AnimatorSet
    val slideInSet: AnimatorSet
    val fadeInSet: AnimatorSet
    val fadeOutSet: AnimatorSet
    val fadeInAnimator: ValueAnimator
    val fadeOutAnimator: ValueAnimator

    /**
     * Nullable because the layout may lack the id; updateSlidePosition and setViewShown skip null
     * views.
     */
    val centerView: View?
    val topControls: ViewGroup?
    val bottomControls: ViewGroup?
    val bottomBar: ViewGroup?
    val overlayView: ViewGroup?
    val bottomRow: View?
    val scrimView: ViewGroup?
    val timeBar: ViewGroup?
    val sideSheet: ViewGroup?

    val closeButton: View?
    var controlsLocked = false
    /**
     * When false, scheduleAutoHide posts hideWhenIdleAction instead of hideAction, and
     * transitionFromState jumps straight to STATE_SHOWN without animating.
     */
    var autoHideEnabled = true
    /**
     * Set when transitionFromState is called during STATE_ANIMATING_HIDE, recording a show request
     * that arrived mid-hide.
     */
    var pendingHide = false

    /**
     * Holds one of the STATE_ constants; change it through setState so the host's visibility and
     * its listeners stay in step.
     */
    var visibilityState = STATE_SHOWN

    /**
     * A list, not a set: showing a view twice adds it twice, and one hide removes only the first
     * entry.
     */
    val visibleViews = ArrayList<View>()

    companion object {
        // Values of visibilityState
        private const val STATE_SHOWN = 0
        private const val STATE_MINIMAL = 1
        private const val STATE_HIDDEN = 2
        private const val STATE_ANIMATING_HIDE = 3
        private const val STATE_ANIMATING_SHOW = 4

        private const val ANIMATION_DURATION_MS = 250L
        // Replaces the host's timeout while the controls are in STATE_MINIMAL.
        private const val SEEK_BAR_HIDE_DELAY_MS = 2000L

        @JvmStatic
        fun getViewWidthWithMargins(view: View?): Int {
            if (view == null) return 0
            val width = view.width
            val layoutParams = view.layoutParams
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                return width + layoutParams.leftMargin + layoutParams.rightMargin
            }
            return width
        }

        @JvmStatic
        fun isControlView(view: View): Boolean {
            // Only views with one of these seven ids are made INVISIBLE instead of VISIBLE while
            // controlsLocked.
            val id = view.id
            return id == 2131362043 || id == 2131362072 || id == 2131362063 || id == 2131362076 ||
                    id == 2131362077 || id == 2131362055 || id == 2131362056
        }

        @JvmStatic
        fun createTranslationYAnimator(view: View?, start: Float, end: Float): ObjectAnimator {
            // No duration is set here, so the enclosing AnimatorSet's duration applies.
            return ObjectAnimator.ofFloat(view, "translationY", start, end)
        }
    }

    init {
        centerView = hostView.findViewById(2131362050)
        topControls = hostView.findViewById(2131362045)
        bottomControls = hostView.findViewById(2131362061)
        bottomBar = hostView.findViewById(2131362043)
        overlayView = hostView.findViewById(2131362086)
        bottomRow = hostView.findViewById(2131362073)
        scrimView = hostView.findViewById(2131362042)
        timeBar = hostView.findViewById(2131362053)
        sideSheet = hostView.findViewById(2131362054)
        closeButton = hostView.findViewById(2131362065)
        // Listeners are attached only when both close views exist, so a layout that has just one
        // of them gets no close handler.
        val closeAlt = hostView.findViewById<View>(2131362064)

        if (closeButton != null && closeAlt != null) {
            closeButton.setOnClickListener(ControlClickListener(this, 10))
            closeAlt.setOnClickListener(ControlClickListener(this, 10))
        }

        // animA runs from 1 to 0 and animB from 0 to 1, and linear interpolation keeps their
        // values proportional to elapsed time.
        val animA = ValueAnimator.ofFloat(1.0f, 0.0f).apply {
            interpolator = LinearInterpolator()
            addUpdateListener(SlideUpdateListener(this@PlayerControlsController, 3))
            addListener(VisibilityAnimatorListener(this@PlayerControlsController, 0))
        }

        val animB = ValueAnimator.ofFloat(0.0f, 1.0f).apply {
            interpolator = LinearInterpolator()
            addUpdateListener(SlideUpdateListener(this@PlayerControlsController, 0))
            addListener(VisibilityAnimatorListener(this@PlayerControlsController, 1))
        }

        val res = hostView.resources
        // The partial offset is the difference of two dimensions in pixels; for example, 120 and
        // 40 give 80, while barHeight is the full first dimension.
        val barHeightDiff = res.getDimension(2131165390) - res.getDimension(2131165395)
        val barHeight = res.getDimension(2131165390)

        // Despite its name, this moves bottomRow and bottomBar down from rest to barHeightDiff
        // while running animA.
        showSet = AnimatorSet().apply {
            duration = ANIMATION_DURATION_MS
            addListener(SlideAnimatorListener(this@PlayerControlsController, hostView, 0))
            play(animA)
                .with(createTranslationYAnimator(bottomRow, 0.0f, barHeightDiff))
                .with(createTranslationYAnimator(bottomBar, 0.0f, barHeightDiff))
        }

        // Continues from the partial offset to the full barHeight, with no value animator.
        slideOutSet = AnimatorSet().apply {
            duration = ANIMATION_DURATION_MS
            addListener(SlideAnimatorListener(this@PlayerControlsController, hostView, 1))
            play(createTranslationYAnimator(bottomRow, barHeightDiff, barHeight))
                .with(createTranslationYAnimator(bottomBar, barHeightDiff, barHeight))
        }

        // Moves from rest to the full barHeight in one step, also driving animA.
        slideInSet = AnimatorSet().apply {
            duration = ANIMATION_DURATION_MS
            addListener(SlideAnimatorListener(this@PlayerControlsController, hostView, 2))
            play(animA)
                .with(createTranslationYAnimator(bottomRow, 0.0f, barHeight))
                .with(createTranslationYAnimator(bottomBar, 0.0f, barHeight))
        }

        // Reverses showSet, returning from barHeightDiff to 0 while running animB.
        fadeInSet = AnimatorSet().apply {
            duration = ANIMATION_DURATION_MS
            addListener(VisibilityAnimatorListener(this@PlayerControlsController, 2))
            play(animB)
                .with(createTranslationYAnimator(bottomRow, barHeightDiff, 0.0f))
                .with(createTranslationYAnimator(bottomBar, barHeightDiff, 0.0f))
        }

        // Reverses slideInSet, returning from barHeight to 0.
        fadeOutSet = AnimatorSet().apply {
            duration = ANIMATION_DURATION_MS
            addListener(VisibilityAnimatorListener(this@PlayerControlsController, 3))
            play(animB)
                .with(createTranslationYAnimator(bottomRow, barHeight, 0.0f))
                .with(createTranslationYAnimator(bottomBar, barHeight, 0.0f))
        }

        // Unlike animA and animB, these two set no interpolator, so ValueAnimator's default
        // applies.
        fadeInAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).apply {
            duration = ANIMATION_DURATION_MS
            addUpdateListener(SlideUpdateListener(this@PlayerControlsController, 1))
            addListener(VisibilityAnimatorListener(this@PlayerControlsController, 4))
        }

        fadeOutAnimator = ValueAnimator.ofFloat(1.0f, 0.0f).apply {
            duration = ANIMATION_DURATION_MS
            addUpdateListener(SlideUpdateListener(this@PlayerControlsController, 2))
            addListener(VisibilityAnimatorListener(this@PlayerControlsController, 5))
        }
    }

    fun updateSlidePosition(progress: Float) {
        sideSheet?.let {
            // Progress 1 leaves the side sheet in place and progress 0 shifts it right by its full
            // width; for example, width 300 at progress 0.25 gives 225. The Int cast drops the
            // fraction.
            it.translationX = ((1.0f - progress) * it.width).toInt().toFloat()
        }
        overlayView?.let {
            // The overlay and scrim grow more opaque as progress falls, reaching alpha 1 at
            // progress 0.
            it.alpha = 1.0f - progress
        }
        scrimView?.let {
            it.alpha = 1.0f - progress
        }
    }

    fun isVisibleView(view: View?): Boolean {
        return view != null && visibleViews.contains(view)
    }

    fun postDelayedIfValid(action: Runnable, delayMs: Long) {
        // A negative delay is dropped instead of being posted.
        if (delayMs >= 0) {
            hostView.postDelayed(action, delayMs)
        }
    }

    /**
     * Cancels only the four hide runnables; resetVisibilityAction is left posted.
     */
    fun cancelPendingHides() {
        hostView.apply {
            removeCallbacks(hideWhenIdleAction)
            removeCallbacks(fadeOutAction)
            removeCallbacks(hideAction)
            removeCallbacks(hideAfterDelayAction)
        }
    }

    fun scheduleAutoHide() {
        // Nothing is rescheduled while a hide animation runs.
        if (visibilityState == STATE_ANIMATING_HIDE) return
        cancelPendingHides()

        val timeout = hostView.showTimeoutMs
        // A timeout of zero or less turns auto-hide off, and the pending hides have already been
        // cleared at this point.
        if (timeout <= 0) return

        val action = if (!autoHideEnabled) {
            hideWhenIdleAction
        } else if (visibilityState == STATE_MINIMAL) {
            postDelayedIfValid(hideAfterDelayAction, SEEK_BAR_HIDE_DELAY_MS)
            return
        } else {
            hideAction
        }

        postDelayedIfValid(action, timeout.toLong())
    }

    fun setViewShown(view: View?, isVisible: Boolean) {
        if (view == null) return
        if (!isVisible) {
            // GONE also releases the view's layout space.
            view.visibility = View.GONE
            visibleViews.remove(view)
        } else {
            // A locked control keeps its space but is not drawn, and it is still recorded as
            // shown.
            view.visibility = if (controlsLocked && isControlView(view)) View.INVISIBLE else View.VISIBLE
            visibleViews.add(view)
        }
    }

    fun setState(newState: Int) {
        val oldState = visibilityState
        visibilityState = newState

        // Only entering STATE_HIDDEN hides the host, and only leaving it shows the host again;
        // other transitions keep the current visibility.
        if (newState == STATE_HIDDEN) {
            hostView.visibility = View.GONE
        } else if (oldState == STATE_HIDDEN) {
            hostView.visibility = View.VISIBLE
        }

        // Listeners run only on a real change, and each must be a ControlsListener. The host's
        // visibility is read after the update above, so entering STATE_HIDDEN passes false.
        if (oldState != newState) {
            val listeners = hostView.visibilityListeners
            for (listener in listeners) {
                val visibility = hostView.visibility
                val controls = (listener as ControlsListener).loader
                controls.updateControllerState()
                val callback = controls.stateCallback
                if (callback != null) {
                    val state = (callback as kotlinx.coroutines.tasks.a_2).b as W_2
                    state.setValue(visibility == View.VISIBLE)
                }
            }
        }
    }

    fun transitionFromState() {
        // With auto-hide off there is no animation: the state jumps to shown, then a hide is
        // scheduled.
        if (!autoHideEnabled) {
            setState(STATE_SHOWN)
            scheduleAutoHide()
            return
        }

        // STATE_MINIMAL reverses the partial offset and STATE_HIDDEN reverses the full one.
        // STATE_SHOWN matches no branch and only reschedules.
        when (visibilityState) {
            STATE_MINIMAL -> fadeInSet.start()
            STATE_HIDDEN -> fadeOutSet.start()
            // The following scheduleAutoHide returns early while the state is
            // STATE_ANIMATING_HIDE.
            STATE_ANIMATING_HIDE -> pendingHide = true
            STATE_ANIMATING_SHOW -> return
        }

        scheduleAutoHide()
    }
}
