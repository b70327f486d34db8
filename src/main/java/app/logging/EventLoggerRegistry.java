package app.logging;

import android.util.Pair;

import java.util.HashMap;

import app.analytics.EventLogger;

/** Open logging sessions keyed by (content id, offline licence mode). */
public final class EventLoggerRegistry {
    private static final EventLoggerRegistry INSTANCE = new EventLoggerRegistry();
    public final HashMap<Pair<String, Boolean>, EventLogger> cache = new HashMap<>();

    public static EventLoggerRegistry instance() {
        return INSTANCE;
    }

    public EventLogger find(String contentId, boolean licenseRequired) {
        EventLogger logger = cache.get(new Pair<>(contentId, licenseRequired));
        return logger == null || logger.closed ? null : logger;
    }
}
