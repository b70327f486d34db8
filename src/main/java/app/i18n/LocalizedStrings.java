package app.i18n;

import android.content.Context;

import java.util.HashMap;

import errors.ErrorMessage;

/** Texts set by the app to replace the SDK's own, by key; and messages replacing error texts, by code. */
public final class LocalizedStrings {
    private static LocalizedStrings instance;

    public final HashMap<String, String> strings = new HashMap<>();
    public final HashMap<Integer, ErrorMessage> errorMessages = new HashMap<>();
    /** 1 when the replacement texts read right to left. */
    public int textDirection;

    public static synchronized LocalizedStrings getInstance(Context context) {
        if (instance == null) {
            instance = new LocalizedStrings();
        }
        return instance;
    }

    public synchronized String getString(String key, String fallback) {
        String text = strings.get(key);
        return text != null ? text : fallback;
    }

    public synchronized void putMessage(String key, String value) {
        strings.put(key, value);
    }
}
