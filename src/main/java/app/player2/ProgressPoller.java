package app.player2;

import app.playerui.PlayerEventHandler;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Polls the controller every 500 ms and notifies listeners only when a value changes.
 */
public final class ProgressPoller implements Runnable {
    public final PlayerController controller;
    public long lastBuffered = 0;
    public long lastPosition = 0;


    public ProgressPoller(PlayerController exoRenderer) {
        this.controller = exoRenderer;
    }

    @Override // java.lang.Runnable
    public void run() {
        // position holds getBufferedPosition() and goes to onPositionChanged. duration2 holds
        // getDuration() and goes to onBufferProgress.
        long position = this.controller.getBufferedPosition();
        long duration2 = this.controller.getDuration();
        CopyOnWriteArraySet listeners = this.controller.listeners;

        // Both fields start at 0, so a first reading of 0 is never reported.
        if (position != this.lastPosition) {
            for (PlayerEventHandler handler : (CopyOnWriteArraySet<PlayerEventHandler>) listeners) {
                handler.onPositionChanged(position);
            }
        }
        if (duration2 != this.lastBuffered) {
            for (PlayerEventHandler handler2 : (CopyOnWriteArraySet<PlayerEventHandler>) listeners) {
                handler2.onBufferProgress(duration2);
            }
        }
        this.lastPosition = position;
        this.lastBuffered = duration2;
        // The poller reposts controller.startLoadTask, not this instance.
        this.controller.handler.postDelayed(this.controller.startLoadTask, 500L);
    }
}
