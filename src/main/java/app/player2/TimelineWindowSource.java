package app.player2;

import app.playerui.TimelineSource;
import app.timeline.WindowInfo;
import P2.h0_2;
import P2.i0_2;
import S2.F_2;

/**
 * Adapts the i0_2 passed to PlayerEventListener.V into WindowInfo objects for the UI side.
 */
public final class TimelineWindowSource extends TimelineSource {
    public final i0_2 player;

    public TimelineWindowSource(i0_2 timeline) {
        this.player = timeline;
    }

    @Override // app.playerui.TimelineSource
    public WindowInfo windowAt(int index) {
        h0_2 window = new h0_2();
        h0_2 filledWindow = this.player.n(index, window, 0L);
        // A new WindowInfo is built on every call, so nothing is cached between indexes.
        WindowInfo info = new WindowInfo();
        Object uid = filledWindow.a;
        F_2.A(filledWindow.g);
        long defaultPositionMs = F_2.f0(filledWindow.l);
        F_2.f0(filledWindow.m);
        // The duration is copied from m as stored, while defaultPositionMs goes through F_2.f0.
        long duration = filledWindow.m;
        info.uid = uid;
        info.defaultPositionMs = defaultPositionMs;
        info.duration = duration;
        return info;
    }
}
