package app.player2;

import app.playerui.TimelineSource;
import app.timeline.WindowInfo;
import androidx.media3.common.Timeline;
import androidx.media3.common.util.Util;

/**
 * Adapts the Timeline passed to PlayerEventListener.onTimelineChanged into WindowInfo objects for the UI side.
 */
public final class TimelineWindowSource extends TimelineSource {
    public final Timeline player;

    public TimelineWindowSource(Timeline timeline) {
        this.player = timeline;
    }

    @Override // app.playerui.TimelineSource
    public WindowInfo windowAt(int index) {
        Timeline.Window window = new Timeline.Window();
        Timeline.Window filledWindow = this.player.getWindow(index, window, 0L);
        // A new WindowInfo is built on every call, so nothing is cached between indexes.
        WindowInfo info = new WindowInfo();
        Object uid = filledWindow.uid;
        long defaultPositionMs = Util.usToMs(filledWindow.defaultPositionUs);
        // Both values go through usToMs, so they are in ms.
        long duration = Util.usToMs(filledWindow.durationUs);
        info.uid = uid;
        info.defaultPositionMs = defaultPositionMs;
        info.duration = duration;
        return info;
    }
}
