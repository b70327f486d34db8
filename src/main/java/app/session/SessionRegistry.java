package app.session;

import android.content.Context;

import java.util.HashMap;

import app.events.ValuePair;

/** The caption language registered per video id (video id, caption id). */
public final class SessionRegistry {
    private static SessionRegistry instance;
    private final HashMap<String, ValuePair> entries = new HashMap<>();

    public static synchronized SessionRegistry get(Context context) {
        if (instance == null) {
            instance = new SessionRegistry();
        }
        return instance;
    }

    public synchronized ValuePair lookup(String videoId) {
        return entries.get(videoId.toLowerCase());
    }

    public synchronized void put(ValuePair language) {
        entries.put(((String) language.first).toLowerCase(), language);
    }
}
