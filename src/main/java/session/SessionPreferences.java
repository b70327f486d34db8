package session;

/**
 * The prefs file com_ralronia_aegis_session (quality, caption, speed) that callers open by name.
 */
public final class SessionPreferences {
    private static final SessionPreferences INSTANCE = new SessionPreferences();

    public static SessionPreferences getInstance() {
        return INSTANCE;
    }
}
