package app.media;

/**
 * Playback error codes after which the player restarts playback once on its own (transient
 * network failures).
 */
public final class RestartCodes {
    public static final Integer[] CODES = {5110, 5113, 5114, 5133};

    private RestartCodes() {
    }
}
