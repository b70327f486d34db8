package app.cast;

import android.os.Handler;
import android.util.Pair;

import app.context.ContextHolder;
import app.events.ErrorMessages;
import app.parse.PlaybackInfoParser;
import app.playerui.VdoInitParams;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.io.UnsupportedEncodingException;

import model.ErrorDescription;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets the metadata fetched for a cast load (CastVdoPlayer.load) and loads the video on the
 * receiver: the first technology the receiver can play, its manifest URL (and licence URL), the
 * title, and the playback info and metadata as custom data, so that a later player can adopt the
 * media (loadIfConnected). A load that a newer one replaced is dropped; failures reach the player's
 * listeners as errors.
 */
public final class CastMediaLoader implements ContextHolder.Listener {
    public final CastVdoPlayer player;

    public CastMediaLoader(CastVdoPlayer player) {
        this.player = player;
    }

    @Override
    public void onLoaded(Object request, String meta) {
        CastLoadState state = (CastLoadState) request;
        RemoteMediaClient client = (RemoteMediaClient) player.remoteMediaClient;
        if (player.loadState != state || client == null) {
            return;
        }
        VdoInitParams params = state.pendingRequest;
        try {
            String tech = CastVdoPlayer.parseTechnology(meta);
            if (tech == null) {
                report(new ErrorDescription(1220, ErrorMessages.forCode(1220), -1));
                return;
            }
            Pair urls = CastVdoPlayer.buildTokenPair(meta, tech, params);
            state.source = PlaybackInfoParser.parseSource(meta, params);
            JSONObject customData = new JSONObject();
            customData.put("playbackInfo", params.playbackInfo);
            customData.put("meta", meta);
            customData.put("licenseUrl", urls.second);
            MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
            metadata.putString(MediaMetadata.KEY_TITLE, state.source.title);
            MediaInfo mediaInfo = new MediaInfo.Builder((String) urls.first)
                    .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                    .setContentType("dash".equals(tech) ? "application/dash+xml" : "application/x-mpegURL")
                    .setMetadata(metadata)
                    .setCustomData(customData)
                    .build();
            client.load(new MediaLoadRequestData.Builder()
                    .setMediaInfo(mediaInfo)
                    .setAutoplay(params.autoPlay)
                    .setCurrentTime(Math.max(params.seekPositionMs, 0L))
                    .build());
        } catch (JSONException | UnsupportedEncodingException | IllegalArgumentException e) {
            report(CastVdoPlayer.errorResult(3103, e));
        }
    }

    @Override
    public void onFailed(Object request, int statusCode, Exception error) {
        if (player.loadState == request) {
            report(new ErrorDescription(5135, ErrorMessages.forCode(5135), statusCode));
        }
    }

    private void report(ErrorDescription error) {
        ((Handler) player.mainHandler).post(new ListenerNotifier(player, error, 1));
    }
}
