package app.storage;

import android.content.Context;
import android.net.Uri;

import java.io.File;

import storage.PlaybackDatabase;

/**
 * Finds the downloaded manifest of a video (offline_vdos), so a downloaded video plays from the
 * device; null when it is not downloaded or its file is gone.
 */
public final class OfflineResolver {
    private OfflineResolver() {
    }

    public static Uri resolve(Context context, String mediaId, String metadataJson, String videoId) {
        String id = mediaId != null ? mediaId : videoId;
        if (context == null || id == null) {
            return null;
        }
        String manifest = PlaybackDatabase.getInstance(context).offlineManifest(id);
        if (manifest == null || !new File(manifest).exists()) {
            return null;
        }
        return Uri.fromFile(new File(manifest));
    }
}
