package app.events;

/**
 * "settings.playback": resume from the saved position, remember the chosen caption language.
 */
public final class PlaybackSettings {
    public Boolean resumeEnabled;
    public boolean rememberCaption;
}
