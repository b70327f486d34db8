package api;

import app.playerui.VdoInitParams;
import callback.CaptionCallback;
import model.CaptionsState;
import model.Track;

/**
 * Player calls that PlayerController answers for the view side.
 */
public interface PlayerApi {
    boolean isPlaying();

    void play();

    void fetchSelectedCaption(String target, CaptionCallback callback);

    void seekTo(long ms);

    void setPlaybackSpeed(float speed);

    int getPlaybackState();

    float getPlaybackSpeed();

    void removePlaybackListener(PlaybackListener listener);

    void addPlaybackListener(PlaybackListener listener);

    boolean getPlayWhenReady();

    void pause();

    Track[] getActiveTracks();

    void setPlayWhenReady(boolean playWhenReady);

    boolean isAdaptiveQuality();

    int getBufferedPercentage();

    PlaybackStatus getStatus();

    void setSelectedTracks(Track[] tracks);

    void stop();

    void reportAdbDetected();

    Track[] getTracks();

    void preload(VdoInitParams initParams);

    boolean isSupported();

    CaptionsState getCaptionsState();
}
