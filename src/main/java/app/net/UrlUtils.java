package app.net;

import android.net.Uri;

public final class UrlUtils {
    /** The base followed by the id, URL-encoded. */
    public static String build(String base, String id) {
        return base + Uri.encode(id);
    }
}
