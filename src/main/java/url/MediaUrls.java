package url;

import android.content.Context;
import android.net.Uri;

/**
 * Signed media URLs. Nothing in the code tells how a signature and token make a URL, so no URL is
 * built and callers use the manifest URL of the spec.
 */
public final class MediaUrls {
    private MediaUrls() {
    }

    public static Uri build(Context context, String mediaId, String signature, String token) {
        return null;
    }
}
