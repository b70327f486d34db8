package app.logging;

/** Duration (s) and seconds watched of a logging session's video. */
public final class EventSummary {
    public final int duration;
    public final int watched;

    public EventSummary(int duration, int watched) {
        this.duration = duration;
        this.watched = watched;
    }
}
