package app.timeline;

/**
 * One timeline window: its uid, default start position and duration, both in ms.
 */
public final class WindowInfo {
    public Object uid;
    public long defaultPositionMs;
    public long duration;
}
