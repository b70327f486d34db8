package core;

import androidx.media3.common.MediaItem;

import app.playerui.VdoInitParams;
import app.vdo.player.PlayerUtils;
import matching.SessionMatch;

public final class PlayerSupport {

    /** Fails when ExoPlayer is not on the class path. */
    public static void requireExoPlayer() {
        try {
            Class.forName("androidx.media3.exoplayer.ExoPlayer");
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("ExoPlayer not found");
        }
    }

    /** The spec a media item carries in its extras (vdoInitParams), or null. */
    public static SessionMatch findSession(MediaItem item) {
        VdoInitParams params = PlayerUtils.INSTANCE.extractVdoInitParams(item);
        return params == null ? null : new SessionMatch(params, params.extra == null);
    }
}
