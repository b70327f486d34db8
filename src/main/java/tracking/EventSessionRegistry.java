package tracking;

import android.util.Pair;

import java.util.HashMap;
import java.util.Map;

/**
 * One open EventSession per (media id, secured); close ends it and forgets it.
 */
public final class EventSessionRegistry {
    private static final EventSessionRegistry INSTANCE = new EventSessionRegistry();
    private final Map<Pair<String, Boolean>, EventSession> open = new HashMap<>();

    public static EventSessionRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized EventSession open(String mediaId, boolean secured) {
        Pair<String, Boolean> key = Pair.create(mediaId, secured);
        EventSession session = open.get(key);
        if (session == null) {
            session = new EventSession(mediaId, secured);
            open.put(key, session);
        }
        return session;
    }

    public synchronized void close(EventSession session) {
        open.remove(Pair.create(session.mediaId, session.secured));
        session.logger.close();
    }
}
