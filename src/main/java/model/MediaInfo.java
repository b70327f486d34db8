package model;

public final class MediaInfo {
    public String mediaId;
    public String title;
    public String description;
}
