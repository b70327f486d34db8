package model;

/**
 * What the loaded media is: state 1 online, 2 offline/limited; its id, title, description and
 * duration in ms.
 */
public final class CaptionsState {
    public final int state;
    public final String mediaId;
    public final String title;
    public final String description;
    public final long durationMs;

    public CaptionsState(int state, String mediaId, String title, String description, long durationMs) {
        this.state = state;
        this.mediaId = mediaId;
        this.title = title;
        this.description = description;
        this.durationMs = durationMs;
    }
}
