package app.playerui;

import api.PlaybackStatus;
import app.timeline.WindowInfo;

/**
 * The player's timeline as windows.
 */
public abstract class TimelineSource implements PlaybackStatus {
    public abstract WindowInfo windowAt(int index);
}
