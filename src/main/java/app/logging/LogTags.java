package app.logging;

public final class LogTags {
    public static final String TAG = "VdoPlayer";
}
