package media;

public final class MediaMetadata {
    public final int type;
    public final String mediaId;
    public final String title;
    public final String description;
    public final long durationMs;

    public MediaMetadata(int type, String mediaId, String title, String description, long durationMs) {
        this.type = type;
        this.mediaId = mediaId;
        this.title = title;
        this.description = description;
        this.durationMs = durationMs;
    }
}
