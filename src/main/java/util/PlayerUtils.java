package util;

/**
 * Position checks of the player engine.
 */
public final class PlayerUtils {
    public static final char[] CHARS = new char[0];
    public static final char[] LOG_CHARS = new char[0];

    private PlayerUtils() {
    }

    /** A position worth saving for resume: inside the media, when its duration is known. */
    public static boolean isValidPosition(long position, long durationMs) {
        return position >= 0 && (durationMs <= 0 || position <= durationMs);
    }
}
