/*
 * Turns touches on the player control view into ten-second double-tap seeks and pinch-driven
 * resize changes. onTouch feeds every event to a ScaleGestureDetector and a GestureDetector, and
 * both call back into this class. A double tap in the left or right third seeks by one step
 * through TimerRunnable action 0. It also shows the running total on an animated label and
 * schedules action 1 to end the burst 500 ms later. Each further tap cancels and reschedules that
 * reset, so taps less than 500 ms apart add up, and TimerAnimationListener hides the labels 1500
 * ms after each animation starts.
 */
package app.storage;

import app.playerui.PlayerListenerHolder;
import player.ui.PlayerUiFragment;
import app.state.LoaderState;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralronia.aegis.R;
import com.ralronia.aegis.player.VdoPlayerSupportFragment;
import com.ralronia.aegis.ui.view.VdoPlayerControlView;

import java.util.Locale;

/**
 * Handles scaling of video on pinch gestures and seeking on double taps at the left or right side
 */
public final class DoubleTapSeekListener extends GestureDetector.SimpleOnGestureListener
        implements View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener {

    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector gestureDetector;

    /**
     * Product of the onScale factors over the pinch; onScaleEnd compares it with 1 to choose
     * between zoom and reset.
     */
    public float scaleFactor = 0.0f;
    /**
     * Cleared by a side double tap and set again by TimerRunnable action 1, so single taps do not
     * reach the control view during a seek burst.
     */
    public boolean singleTapEnabled = true;
    public final VdoPlayerControlView controlView;
    /**
     * Bound to the looper of the thread that constructs this listener; used only to post the
     * immediate seek runnable.
     */
    public final Handler handler = new Handler();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Animation backwardAnim;
    public final Animation forwardAnim;
    /**
     * Sum of the steps in the current burst, shown on the labels; for example, three left taps
     * give -30. Action 1 sets it back to 0.
     */
    public int seekTotalSeconds = 0;
    public final RelativeLayout overlayLayout;
    public final TextView backwardText;
    public final TextView forwardText;
    /**
     * Step of the last tap, +10 or -10, which action 0 reads when it seeks.
     */
    public int seekStepSeconds = 0;

    public final LoaderState playerHost;

    /**
     * Action 0 seeks by seekStepSeconds, action 1 ends the burst and resets state, and action 2
     * hides the overlay; only action 1 is cancelled and reposted.
     */
    public final TimerRunnable forwardRunnable = new TimerRunnable(this, 0);
    public final TimerRunnable backwardRunnable = new TimerRunnable(this, 1);
    public final TimerRunnable hideRunnable = new TimerRunnable(this, 2);

    public DoubleTapSeekListener(Activity activity, VdoPlayerControlView controlLayout,
                          RelativeLayout overlayView, TextView forwardView, TextView backwardView,
                          LoaderState playerHost) {
        this.controlView = controlLayout;
        this.overlayLayout = overlayView;
        this.backwardText = backwardView;
        this.forwardText = forwardView;
        this.scaleDetector = new ScaleGestureDetector(activity.getBaseContext(), this);
        this.gestureDetector = new GestureDetector(activity, this);
        this.playerHost = playerHost;

        this.forwardAnim = AnimationUtils.loadAnimation(activity, R.anim.vdo_timer_animation_right);
        this.backwardAnim = AnimationUtils.loadAnimation(activity, R.anim.vdo_timer_animation_left);

        // One listener serves both animations, so the start of either label's animation schedules
        // the same hide.
        TimerAnimationListener listener = new TimerAnimationListener(this);
        this.backwardAnim.setAnimationListener(listener);
        this.forwardAnim.setAnimationListener(listener);
    }

    @Override
    public final boolean onDoubleTap(MotionEvent event) {
        // No seek while the controls are locked, the error layout shows, picture-in-picture is
        // active or no video is loaded; returning false leaves the tap unhandled.
        if (this.controlView.controlsLocked || this.controlView.errorLayout.getVisibility() == View.VISIBLE)
            return false;
        if (this.controlView.pictureInPictureActive || !this.controlView.videoLoaded) return false;
        int width = controlView.getWidth();
        int height = controlView.getHeight();
        // The left zone is x below a third of the width and y strictly inside the middle three
        // fifths; in a 1080 by 600 view that is x < 360 and 120 < y < 480.
        if (event.getX() < (float) width / 3 && event.getY() > (double) height / 5 && event.getY() < (double) (height * 4) / 5) {
            singleTapEnabled = false;
            controlView.setDoubleTapSeeking(true);
            // Cancel the pending reset so that it fires 500 ms after the latest tap rather than
            // after the first.
            mainHandler.removeCallbacks(backwardRunnable);
            mainHandler.postDelayed(backwardRunnable, 500);
            this.seekTotalSeconds = (this.seekTotalSeconds - 10);
            this.seekStepSeconds = -10;
            // The seek is posted at once for this single step, so each tap moves playback by 10
            // seconds while the label shows the growing total.
            handler.post(forwardRunnable);
            this.overlayLayout.setVisibility(View.VISIBLE);
            this.backwardText.setVisibility(View.VISIBLE);
            // The total is already negative here, so no sign is added; after two left taps the
            // label reads -20 Seconds.
            this.backwardText.setText(String.format(Locale.getDefault(), "%d Seconds", seekTotalSeconds));
            this.backwardText.startAnimation(this.backwardAnim);
            return true;
        } else if (event.getX() > (float) (width * 2) / 3 && event.getY() > (double) height / 5 && event.getY() < (double) (height * 4) / 5) {
            // The right zone mirrors the left one, with x above two thirds of the width and the
            // same vertical band.
            this.singleTapEnabled = false;
            this.controlView.setDoubleTapSeeking(true);
            this.mainHandler.removeCallbacks(this.backwardRunnable);
            this.mainHandler.postDelayed(this.backwardRunnable, 500);
            this.seekTotalSeconds = (this.seekTotalSeconds + 10);
            this.seekStepSeconds = 10;

            this.handler.post(this.forwardRunnable);
            this.overlayLayout.setVisibility(View.VISIBLE);
            this.forwardText.setVisibility(View.VISIBLE);
            // The plus sign is written literally in front of the running total.
            this.forwardText.setText(String.format(Locale.getDefault(), "+%d Seconds", seekTotalSeconds));
            this.forwardText.startAnimation(this.forwardAnim);
            return true;
        } else {
            // Taps in the top or bottom fifth, or in the middle third, are consumed without any
            // action.
            return true;
        }
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent event) {
        return true;
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        return true;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        // The factors are multiplied rather than added, so a spread of 1.2 followed by 1.1 gives
        // 1.32.
        scaleFactor *= detector.getScaleFactor();
        return true;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        // Each pinch starts from 1, so the product reflects this pinch alone.
        scaleFactor = 1.0f;
        return true;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector detector) {
        // The factor accumulated over the whole pinch is compared. Above 1 selects resize mode 4;
        // anything else selects 0.
        if (scaleFactor > 1.0f) {
            // The holder is cast to PlayerListenerHolder; nothing happens while the fragment is
            // entering picture-in-picture or has no player fragment.
            PlayerUiFragment fragment = ((PlayerListenerHolder) playerHost.holder).fragment;
            if (!fragment.enteringPip) {
                // zoom in fullscreen
                VdoPlayerSupportFragment supportFragment = fragment.playerFragment;
                if (supportFragment != null) {
                    supportFragment.uiHelper.check();
                    // The mode field and the view are written only when the mode differs, which
                    // keeps the two in step.
                    if (supportFragment.resizeMode != 4) {
                        supportFragment.resizeMode = 4;
                        supportFragment.playerView.setResizeMode(4);
                        return;
                    }
                    return;
                }
                return;
            }
            return;
        }

        // reset zoom
        PlayerUiFragment fragment = ((PlayerListenerHolder) playerHost.holder).fragment;
        if (!fragment.enteringPip) {
            VdoPlayerSupportFragment supportFragment = fragment.playerFragment;
            if (supportFragment != null) {
                supportFragment.uiHelper.check();
                if (supportFragment.resizeMode != 0) {
                    supportFragment.resizeMode = 0;
                    supportFragment.playerView.setResizeMode(0);
                }
            }
        }
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event) {
        if (this.singleTapEnabled) {
            // Single taps reach the control view's click handling only outside a seek burst.
            this.controlView.performClick();
        }
        return super.onSingleTapConfirmed(event);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // send event to both scale and single tap (double tap) gesture detector handlers
        this.scaleDetector.onTouchEvent(event);
        this.gestureDetector.onTouchEvent(event);
        // Returning true consumes every event, so the detectors keep receiving the rest of each
        // gesture.
        return true;
    }
}
