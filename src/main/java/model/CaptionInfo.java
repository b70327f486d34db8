package model;

public final class CaptionInfo {
    public String url;
    public String lang;
    public String label;
    public boolean isDefault;
    public String captionName;
}
