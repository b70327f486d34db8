package app.logging;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

import app.analytics.EventLogger;

/** Creates a logging session for one playback. */
public final class IdUtils {
    public static EventLogger create(Context context, String mediaId, String playbackInfo, String otp, boolean online, String deviceId,
                                     String vdoId, boolean retryEnabled) throws LoggerException {
        if (mediaId == null && playbackInfo == null) {
            throw new LoggerException("No media id or playbackInfo");
        }
        return new EventLogger(UUID.randomUUID().toString());
    }

    public static String deviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
