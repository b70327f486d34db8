package app.events;

/**
 * The "settings" object of a video's metadata.
 */
public final class PlayerSettings {
    public PlaybackSettings playback = new PlaybackSettings();
    public SpeedSettings speed;
    /** Which controls the player UI shows. */
    public config.PlayerFeatures features;
}
