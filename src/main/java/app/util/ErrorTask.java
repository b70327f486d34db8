package app.util;

import app.cast.CastLoadState;
import app.cast.CastVdoPlayer;
import app.events.ErrorMessages;
import api.PlaybackListener;

import model.ErrorDescription;

/**
 * Posted to the main handler when a cast load cannot start. Kind 4: the load's playback info
 * names no video, reported as 4101 to the player's listeners, unless a newer load replaced it.
 */
public final class ErrorTask implements Runnable {
    public final int kind;
    public final CastVdoPlayer player;
    public final CastLoadState loadState;

    public ErrorTask(int kind, CastVdoPlayer player, CastLoadState loadState) {
        this.kind = kind;
        this.player = player;
        this.loadState = loadState;
    }

    @Override
    public void run() {
        if (player.loadState != loadState) {
            return;
        }
        ErrorDescription error = new ErrorDescription(4101, ErrorMessages.forCode(4101), -1);
        for (Object listener : (Iterable<?>) player.eventListeners) {
            ((PlaybackListener) listener).onError(loadState.pendingRequest, error);
        }
    }
}
