package app.util;

import android.content.Context;
import android.media.MediaDrm;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

import org.json.JSONException;

import app.playerui.VdoInitParams;
import util.Utils;

/** The player SDK's checks on a playback request and on the device. */
public final class Util {
    private static final UUID WIDEVINE = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

    public static boolean isBlank(String s) {
        return Utils.isBlank(s);
    }

    /** Protected DASH needs Widevine on the device. */
    public static boolean isDashSupported() {
        try {
            return MediaDrm.isCryptoSchemeSupported(WIDEVINE);
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * True when the preferred DRM is FairPlay, Apple's HLS DRM, which Android does not have:
     * SpecPreparer then gives hlse up (0), and otherwise plays it (2).
     */
    public static boolean isHlsSupported(String preferredDrm) {
        return "fairplay".equalsIgnoreCase(preferredDrm);
    }

    /** A request by media id alone (no otp/playbackInfo): the downloaded copy is played. */
    public static boolean isOfflineRequest(VdoInitParams params) {
        return params.otp == null && params.playbackInfo == null && params.mediaId != null;
    }

    /** The content id that playbackInfo names. */
    public static String resolveMetaUrl(String playbackInfo) {
        if (playbackInfo == null) {
            throw new IllegalArgumentException("playbackInfo is null");
        }
        try {
            return Utils.mediaIdFrom(playbackInfo);
        } catch (UnsupportedEncodingException | JSONException e) {
            throw Util.<RuntimeException>sneaky(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T sneaky(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static String deviceInfo(Context context) {
        return Utils.describeEnvironment(context);
    }
}
