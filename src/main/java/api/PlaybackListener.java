package api;

import app.playerui.VdoInitParams;
import model.ErrorDescription;
import model.Track;

/**
 * Receives PlayerController's main-thread events (messages 1, 101, 103 to 107, 109) and the
 * 500 ms progress poll.
 */
public interface PlaybackListener {
    default void onLoadError(VdoInitParams params, ErrorDescription error) {
    }

    default void onMediaInfo(model.MediaInfo mediaInfo) {
    }

    default void onLoaded(VdoInitParams params) {
    }

    default void onError(VdoInitParams params, ErrorDescription error) {
    }

    default void onTracksChanged(Track[] availableTracks, Track[] selectedTracks) {
    }

    default void onPlayerStateChanged(int playbackState, boolean playWhenReady) {
    }

    default void onMediaEnded() {
    }

    default void onPlaybackSpeedChanged(float speed) {
    }

    default void onStatusChanged() {
    }

    default void onPositionChanged(long position) {
    }

    default void onBufferProgress(long bufferedPosition) {
    }
}
