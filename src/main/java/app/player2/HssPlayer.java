package app.player2;

import androidx.media3.common.Player;

import android.content.Context;
import android.view.SurfaceView;

import app.analytics.EventLogger;
import app.holder.TypedHolder;

import org.json.JSONException;

/**
 * Plays the encrypted HLS stream (tech "hlse", stream type 2) as HlsPlayer plays "h6", from the
 * manifest URL under the metadata's "hlse" ({"manifest": url}).
 */
public final class HssPlayer extends HlsPlayer {
    public HssPlayer(Context context, Player player, SurfaceView surfaceView, EventLogger eventLogger) {
        super(context, player, surfaceView, eventLogger);
    }

    @Override
    String manifestUrl(TypedHolder holder) throws JSONException {
        return holder.getManifestUrl("hlse");
    }
}
