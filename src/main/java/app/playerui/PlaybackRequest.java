package app.playerui;

import model.Track;

/** A reload of a spec with the player's current choices (variant, caption language, tracks, live, speed). */
public final class PlaybackRequest {
    public VdoInitParams spec;
    public long variantIndex;
    public String languageCode;
    public Track[] trackRules;
    public boolean live;
    public float speed = 1.0f;
}
