package core;

import android.content.Context;

import config.ErrorMessage;

import java.util.HashMap;

/**
 * Server-sent replacements for the texts of error codes; a code found here wins over the
 * player's own text.
 */
public final class ErrorCatalog {
    private static ErrorCatalog instance;
    public final HashMap<Integer, ErrorMessage> messages = new HashMap<>();

    public static synchronized ErrorCatalog getInstance(Context context) {
        if (instance == null) {
            instance = new ErrorCatalog();
        }
        return instance;
    }
}
