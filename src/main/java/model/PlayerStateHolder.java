package model;

import app.events.PlayerSettings;

/**
 * The player configuration of one video, built from its metadata's "settings" by
 * TypedHolder.buildPlayerConfig; an empty holder has default settings.
 */
public final class PlayerStateHolder {
    public PlayerSettings settings = new PlayerSettings();
    public boolean audioOnly;
    public boolean keepThumbnail;
    /** Set once the holder is built from a video's metadata (an empty default holder is not ready). */
    public boolean ready;
    public String mediaId;
    public String scrubPath;
    /** Chapters, the duration (ms) and the scrub-preview URL the player UI shows. */
    public java.util.ArrayList<Chapter> chapters;
    public Long duration;
    public String previewUrl;
}
