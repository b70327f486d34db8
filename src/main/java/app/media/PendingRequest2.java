/*
 * Mutable record for one pending request: an identifying token, the listener to notify, the
 * current config and item info, and a queue for later work.
 */
package app.media;

import java.util.ArrayDeque;

public final class PendingRequest2 {

    public final Object token;

    public final observers.StateListener listener;
    public SessionConfig state;
    public media.MediaItemInfo info;

    public final ArrayDeque queue;
    public media.MediaItemInfo lastInfo;
    public boolean active;

    public PendingRequest2(Object token, observers.StateListener listener, SessionConfig state, media.MediaItemInfo info) {
        this.token = token;
        this.listener = listener;
        this.state = state;
        this.info = info;
        // The queue starts empty, lastInfo starts as MediaItemInfo.EMPTY, and active starts false.
        queue = new ArrayDeque();
        lastInfo = media.MediaItemInfo.EMPTY;
    }
}
