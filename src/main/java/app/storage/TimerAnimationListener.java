/*
 * Schedules the seek overlay to hide: each animation start posts the host's hide runnable to the
 * main handler 1500 ms later. Repeat and end do nothing.
 */
package app.storage;

import android.view.animation.Animation;

public final class TimerAnimationListener implements Animation.AnimationListener {

    public final DoubleTapSeekListener host;

    public TimerAnimationListener(DoubleTapSeekListener base) {
        this.host = base;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        DoubleTapSeekListener holder = this.host;
        holder.mainHandler.postDelayed(holder.hideRunnable, 1500);
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
    }
}
