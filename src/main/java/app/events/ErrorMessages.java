package app.events;

import android.util.SparseArray;

/**
 * Code to text table for the player's error codes. Codes without an entry get a generic text with
 * the code.
 */
public final class ErrorMessages {
    private static final SparseArray<String> TEXTS = new SparseArray<>();

    static {
        TEXTS.put(1202, "Playback stopped: USB debugging is enabled");
        TEXTS.put(1203, "ExoPlayer not found");
        TEXTS.put(1220, "No supported playback technology");
        TEXTS.put(1223, "No playback technology available");
        TEXTS.put(1250, "DRM error");
        TEXTS.put(1251, "DRM scheme not supported");
        TEXTS.put(2005, "License request refused");
        TEXTS.put(3100, "Invalid video metadata");
        TEXTS.put(4101, "Invalid playback info");
        TEXTS.put(5110, "Network error");
        TEXTS.put(5112, "Media not found");
        TEXTS.put(5113, "Media server error");
        TEXTS.put(5132, "Manifest not found");
        TEXTS.put(5133, "Manifest server error");
        TEXTS.put(6101, "Playback failed");
        TEXTS.put(6102, "Offline license unavailable");
        TEXTS.put(6187, "Offline license expired");
    }

    private ErrorMessages() {
    }

    public static String messageFor(int code) {
        return forCode(code);
    }

    public static String get(int code) {
        return forCode(code);
    }

    public static String forCode(int code) {
        String text = TEXTS.get(code);
        return text != null ? text : "Playback error " + code;
    }
}
