package model;

/**
 * A side-loaded WebVTT caption file named by the metadata ("captions" entries).
 */
public final class CaptionTrack {
    public final String url;
    public final String language;
    public final String label;
    public final boolean isDefault;
    public final String captionName;

    public CaptionTrack(String url, String language, String label, boolean isDefault, String captionName) {
        this.url = url;
        this.language = language;
        this.label = label;
        this.isDefault = isDefault;
        this.captionName = captionName;
    }
}
