/*
 * Runs one of three steps for DoubleTapSeekListener, chosen by the action given at construction
 * and working on the listener's shared fields. Action 0 seeks, action 1 ends a seek burst, and any
 * other value hides the overlay labels.
 */
package app.storage;

import android.view.View;

import app.playerui.OnlinePlayer;
import app.playerui.PlayerListenerHolder;
import player.ui.PlayerUiFragment;
import app.state.LoaderState;
import app.ui.VdoControlView;
import util.Utils;

public final class TimerRunnable implements Runnable {

    public final int action;
    public final DoubleTapSeekListener host;

    public TimerRunnable(DoubleTapSeekListener base, int i) {
        this.action = i;
        this.host = base;
    }

    @Override
    public final void run() {
        DoubleTapSeekListener listener = this.host;
        switch (this.action) {
            case 0:
                // seek by the current step
                LoaderState loader = listener.playerHost;
                int increment = listener.seekStepSeconds;
                PlayerUiFragment fragment = ((PlayerListenerHolder) loader.holder).fragment;
                // The seek is skipped while the fragment is entering picture-in-picture or has no
                // local player.
                if (!fragment.enteringPip) {
                    fragment.uiHelper.check();
                    if (fragment.localPlayer != null) {
                        VdoControlView western = fragment.playerControlView;
                        western.setDoubleTapSeeking(true);
                        OnlinePlayer ctrl = western.vdoPlayer;
                        if (ctrl != null) {
                            ctrl.getState();
                        }
                        // Seekbar and player both move from the current position by the step times
                        // 1000 ms; at 30,000 ms a -10 step gives 20,000. The seekbar value is cast
                        // to int, while the seek target stays long.
                        fragment.playerControlView.setSeekbarProgress((int) (fragment.localPlayer.getCurrentPosition() + (increment * 1000)));
                        fragment.localPlayer.seekTo(fragment.localPlayer.getCurrentPosition() + (increment * 1000L));
                    }
                }
                return;
            case 1:
                // reset seek counter
                listener.controlView.setDoubleTapSeeking(false);

                // Clearing the total and re-enabling single taps closes the burst, so the next
                // double tap starts again from plus or minus 10.
                listener.seekTotalSeconds = 0;
                listener.singleTapEnabled = true;

                PlayerUiFragment fragment1 = ((PlayerListenerHolder) listener.playerHost.holder).fragment;
                if (!fragment1.enteringPip) {
                    VdoControlView western1 = fragment1.playerControlView;
                    western1.setDoubleTapSeeking(false);
                    OnlinePlayer ctrl1 = western1.vdoPlayer;
                    // Without a player the state counts as 1, so the controls are made visible
                    // only when the player reports state 2.
                    int state = ctrl1 != null ? ctrl1.getState() : 1;
                    boolean setVisible = state == 2;
                    western1.setViewVisibility(setVisible);
                }
                return;
            default:
                // hide overlay
                try {
                    listener.overlayLayout.setVisibility(View.GONE);
                    listener.backwardText.setVisibility(View.GONE);
                    listener.forwardText.setVisibility(View.GONE);
                } catch (Exception e) {
                    // Any exception while hiding is caught and dropped.
                    e.getLocalizedMessage();
                }
                return;
        }
    }
}
