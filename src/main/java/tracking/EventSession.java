package tracking;

import app.analytics.EventLogger;

/**
 * Analytics of one media item: events, status heartbeats and covered seconds, sent through an
 * EventLogger to the analytics endpoint. Type 1 is a secured (downloaded, licensed) item, 0 online.
 */
public final class EventSession {
    public final String mediaId;
    public final boolean secured;
    public final EventLogger logger;

    public EventSession(String mediaId, boolean secured) {
        this.mediaId = mediaId;
        this.secured = secured;
        this.logger = new EventLogger(mediaId);
    }

    public void sendEvent(String event, String details) {
        logger.logEvent(event, details);
    }

    public void sendStatus(String statusJson) {
        logger.logEvent("status", statusJson);
    }

    public void markSecond(int second) {
        logger.logEvent("second", String.valueOf(second));
    }

    public int getType() {
        return secured ? 1 : 0;
    }
}
