package util;

import androidx.media3.common.MediaItem;

import app.playerui.VdoInitParams;
import localdata.LocalMediaInfo;

/**
 * Position checks of the player engine.
 */
public final class PlayerUtils {
    private PlayerUtils() {
    }

    /** A position worth saving for resume: inside the media, when its duration is known. */
    public static boolean isValidPosition(long position, long durationMs) {
        return position >= 0 && (durationMs <= 0 || position <= durationMs);
    }

    /** A position worth storing: past the start and short of the end. */
    public static boolean isSavablePosition(long position, long durationMs) {
        return position > 0 && (durationMs <= 0 || position < durationMs);
    }

    /**
     * The init params PlayerController put into the item's metadata extras ("vdoInitParams",
     * Base64 of their parcel); null for an item that carries none.
     */
    public static LocalMediaInfo getLocalMediaInfo(MediaItem item) {
        VdoInitParams params = app.vdo.player.PlayerUtils.INSTANCE.extractVdoInitParams(item);
        if (params == null) {
            return null;
        }
        boolean secured = item.mediaMetadata.extras.getBoolean("isOffline", false);
        return new LocalMediaInfo(params, secured, params.videoId);
    }
}
