package offline;

import android.content.Context;

/** The process-wide download cache and manager. */
public final class DownloadCacheProvider {
    /** Folder of the download cache under the app's files dir. */
    public static final String NAME = "vdo_downloads";
    private static DownloadCache cache;

    private DownloadCacheProvider() {
    }

    public static synchronized DownloadCache get(Context context) {
        if (cache == null) {
            cache = new DownloadCache(context.getApplicationContext());
        }
        return cache;
    }
}
