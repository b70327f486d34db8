package drmconfig;

import androidx.media3.common.C;
import androidx.media3.common.util.Util;

/** The offline licence download's DRM settings. */
public final class DrmSettings {
    private DrmSettings() {
    }

    /** The licence server is a Widevine proxy: a Widevine key request goes to it alone. */
    public static boolean isProxyScheme(String scheme) {
        return C.WIDEVINE_UUID.equals(Util.getDrmUuid(scheme));
    }
}
