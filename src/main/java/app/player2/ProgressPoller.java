/*
 * Polls the controller's position and buffered position. Each PlaybackListener is told only of
 * values that changed since the previous poll.
 */
package app.player2;

import api.PlaybackListener;

import java.util.concurrent.CopyOnWriteArraySet;

public final class ProgressPoller implements Runnable {
    public final PlayerController controller;
    /**
     * Both start at 0, so a first poll reading 0 notifies nobody.
     */
    public long lastBuffered = 0;
    public long lastPosition = 0;


    public ProgressPoller(PlayerController exoRenderer) {
        this.controller = exoRenderer;
    }

    @Override // java.lang.Runnable
    public void run() {
        // position holds getCurrentPosition() and goes to onPositionChanged. duration2 holds
        // getBufferedPosition() and goes to onBufferProgress.
        long position = this.controller.getCurrentPosition();
        long duration2 = this.controller.getBufferedPosition();
        CopyOnWriteArraySet listeners = this.controller.listeners;

        // The listeners set is read once per poll, and each changed value goes to every listener
        // in it.
        if (position != this.lastPosition) {
            for (PlaybackListener handler : (CopyOnWriteArraySet<PlaybackListener>) listeners) {
                handler.onPositionChanged(position);
            }
        }
        if (duration2 != this.lastBuffered) {
            for (PlaybackListener handler2 : (CopyOnWriteArraySet<PlaybackListener>) listeners) {
                handler2.onBufferProgress(duration2);
            }
        }
        this.lastPosition = position;
        this.lastBuffered = duration2;
        // Schedules controller.startLoadTask, not this instance, to run 500 ms later on the
        // handler.
        this.controller.handler.postDelayed(this.controller.startLoadTask, 500L);
    }
}
