/*
 * Builds an HLS media item, with optional WebVTT captions loaded beside it, from a JSON metadata
 * string, and turns player exceptions into numeric error codes with catalog messages. configure
 * parses the metadata and fills the inherited caption list, the stream URL, the media id, the
 * caption state and the player config. It then tells the inherited handler the outcome: message 1
 * carrying a PlaybackError on failure, message 2 on success. createPlayer reads the streamUrl and
 * captionTracks that configure set, and stop clears streamUrl again. toPlaybackError uses none of
 * this state and only maps an ExoPlaybackException to a code.
 */
package app.player2;

import androidx.media3.common.MediaItem;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.ParserException;
import androidx.media3.common.Player;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.exoplayer.ExoPlaybackException;
import androidx.media3.exoplayer.mediacodec.MediaCodecRenderer;

import com.google.common.collect.ImmutableList;

import android.content.Context;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;

import core.SecurityLevel;
import app.events.ErrorMessages;
import app.analytics.EventLogger;
import model.CaptionTrack;
import model.CaptionsState;
import model.PlayerStateHolder;
import app.holder.TypedHolder;
import app.download3.OfflineInfo;
import app.playerui.VdoInitParams;
import util.Utils;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HlsPlayer extends PlayerController {
    /**
     * Shared by all instances. configure installs it as the process-wide default cookie handler
     * only when none is set, so HttpURLConnection requests made after that store and send cookies
     * through it.
     */
    public static final CookieManager cookieManager = new CookieManager();
    /**
     * Set by configure from the metadata's manifest field, read by createPlayer and set back to
     * null by stop.
     */
    public String streamUrl;

    static {
        // Under this policy, a cookie is kept only when its domain matches the server that sent
        // it.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    public HlsPlayer(Context context, Player player, SurfaceView surfaceView, EventLogger eventLogger) {
        super(context, player, surfaceView, eventLogger);
    }

    @Override
    public final MediaItem createPlayer(String tag, SecurityLevel params) {
        // streamUrl must already have been set by configure; after stop it is null and there is
        // nothing to parse.
        Uri streamUri = Uri.parse(this.streamUrl);
        MediaItem mediaSource = new MediaItem.Builder()
                .setMediaId(MediaItem.DEFAULT_MEDIA_ID)
                .setUri(streamUri)
                .setMimeType("application/x-mpegURL")
                .build();
        // With no captions, the item built above is returned unchanged.
        if (!this.captionTracks.isEmpty()) {
            try {
                ArrayList<MediaItem.SubtitleConfiguration> subtitles = new ArrayList<>();
                for (CaptionTrack track : this.captionTracks) {
                    String captionPath = track.url;
                    MediaItem.SubtitleConfiguration.Builder subtitle = new MediaItem.SubtitleConfiguration.Builder(Uri.parse(captionPath));
                    // Every track is declared WebVTT whatever its URL holds; language and label
                    // are copied from the track as they are.
                    subtitle.setMimeType(MimeTypes.TEXT_VTT);
                    subtitle.setLanguage(track.language);
                    subtitle.setLabel(track.label);
                    subtitles.add(subtitle.build());
                }
                // MediaItem is immutable, so the subtitles are attached by rebuilding it through
                // buildUpon.
                MediaItem.Builder builder = mediaSource.buildUpon();
                builder.setSubtitleConfigurations(ImmutableList.copyOf(subtitles));
                mediaSource = builder.build();
            } catch (Exception e) {
                // On any exception the subtitle list is dropped and the caption-free item built
                // above is returned.
                Log.getStackTraceString(e);
            }
        }

        return mediaSource;
    }

    @Override
    public final void configure(LoadRequest request) {
        String metadata = request.metadataJson;
        PrepareState loadOptions = request.loadOptions;
        VdoInitParams videoParams = request.config;
        try {
            // parseMetadata runs first, so metadata missing "title" or "duration" fails before
            // captions or the stream URL are touched and ends in the 3100 branch.
            parseMetadata(metadata);
            TypedHolder holder = new TypedHolder(metadata);
            ArrayList<CaptionTrack> tracks = this.captionTracks;
            // The inherited list is cleared in place, so tracks from an earlier load never carry
            // over. A limited load with metadata present ends with the list empty.
            tracks.clear();
            // Captions load unless the config is limited. A limited config still loads them when
            // loadOptions.metaMissing is set. mediaState below records the same choice.
            if (!videoParams.limited || loadOptions.metaMissing) {
                try {
                    holder.addCaptions(tracks);
                } catch (Exception e) {
                    // only JSON errors are skipped, the rest goes to the outer handler
                    if (!(e instanceof JSONException)) {
                        throw e;
                    }
                    Log.getStackTraceString(e);
                }
            }
            // A missing manifest key also throws JSONException and is reported as 3100.
            this.streamUrl = manifestUrl(holder);
        } catch (JSONException | NumberFormatException e2) {
            Log.getStackTraceString(e2);
            // Example: metadata {"title":"a","duration":"x"} makes Integer.parseInt throw, so the
            // handler receives what=1 with code 3100 and details naming NumberFormatException. -1
            // sits where toPlaybackError puts an HTTP status.
            int errorCode = 3100;
            String message = ErrorMessages.forCode(errorCode);
            ErrorDetails source = new ErrorDetails(-1, e2.getClass().getSimpleName(), null, e2.getMessage());
            PlaybackError playbackError = new PlaybackError(errorCode, message, source);
            // Message 1 delivers the error to the handler. The early return means no media id,
            // caption state or config is built.
            Message errorMessage = this.handler.obtainMessage(1, playbackError);
            errorMessage.sendToTarget();
            return;
        }

        String mediaId;
        try {
            // The id is stored on the instance and also kept locally for the caption state below.
            mediaId = this.mediaId = Utils.mediaIdFrom(videoParams.playbackInfo);
        } catch (Exception e3) {
            // Only these three exception types become error 4101. Anything else is rethrown
            // through a RuntimeException cast.
            if (!(e3 instanceof JSONException || e3 instanceof UnsupportedEncodingException
                    || e3 instanceof IllegalArgumentException)) {
                throw (RuntimeException) e3;
            }
            Log.getStackTraceString(e3);
            int errorCode = 4101;
            String message = ErrorMessages.forCode(errorCode);
            ErrorDetails source = new ErrorDetails(-1, e3.getClass().getSimpleName(), null, e3.getMessage());
            PlaybackError playbackError = new PlaybackError(errorCode, message, source);
            Message errorMessage = this.handler.obtainMessage(1, playbackError);
            errorMessage.sendToTarget();
            return;
        }
        // 1 when captions were loaded above. 2 when they were skipped because the config is
        // limited and metadata is present.
        int mediaState = 1;
        if (videoParams.limited && !loadOptions.metaMissing) {
            mediaState = 2;
        }
        this.captionsState = new CaptionsState(mediaState, mediaId, this.tag, this.extra, this.durationMs);

        // A default handler installed elsewhere is never replaced, so the shared manager only
        // applies if nothing set one first.
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(cookieManager);
        }
        try {
            // The metadata is parsed again into a fresh holder. Failures from here on produce no
            // error message.
            TypedHolder holder1 = new TypedHolder(metadata);
            String path = "";
            androidx.media3.exoplayer.offline.Download drmInfo = request.drmInfo;
            if (drmInfo != null) {
                // Only an offline download supplies a path. Streaming loads pass the empty string.
                path = OfflineInfo.getScrubPath(drmInfo);
            }
            PlayerStateHolder playerState = holder1.buildPlayerConfig(videoParams.videoId, videoParams.playbackInfo, path, null);
            this.config = playerState;
        } catch (Exception e2) {
            // Any failure still counts as success: an empty PlayerStateHolder becomes the config
            // and message 2 is sent below.
            Log.getStackTraceString(e2);
            PlayerStateHolder config = new PlayerStateHolder();
            this.config = config;
        }
        // Message 2 signals completion; getResult then returns the config set above.
        Message message = this.handler.obtainMessage(2);
        message.sendToTarget();
    }

    @Override
    public final PlayerStateHolder getResult() {
        return this.config;
    }

    @Override
    public final void stop() {
        super.stop();
        // With the URL cleared, createPlayer needs another configure before it can build an item.
        this.streamUrl = null;
    }

    /** The stream's URL in the metadata: "h6" holds it. */
    String manifestUrl(TypedHolder holder) throws JSONException {
        return holder.getString("h6");
    }

    public final void parseMetadata(String str) throws JSONException {
        JSONObject json = new JSONObject(str);
        this.tag = json.getString("title");
        // A missing description becomes "NA", while a missing title throws.
        this.extra = json.has("description") ? json.getString("description") : "NA";
        // duration is a string of whole seconds. For example, "125" becomes 125000 ms. A
        // non-numeric value throws NumberFormatException, which configure reports as 3100.
        this.durationMs = Integer.parseInt(json.getString("duration")) * 1000;
    }


    @Override
    public final void refreshLicense() {
    }

    @Override
    public final PlaybackError toPlaybackError(ExoPlaybackException exception) {
        // Type 0 is a source error and 1 a renderer error. Every other type takes the last branch
        // and the "unexpected" label.
        int type = exception.type;
        String sourceStr = type == 0 ? "source" : type == 1 ? "renderer" : "unexpected";
        // Stays -1 unless the source error carries an HTTP status.
        int responseCode = -1;
        String uri = null;
        Exception cause;
        int errorCode;

        if (type == 0) {
            cause = exception.getSourceException();
            if (cause instanceof HttpDataSource.HttpDataSourceException) {
                try {
                    // A missing data spec or URI leaves uri null, and the request is then handled
                    // as a non-m3u8 request.
                    uri = ((HttpDataSource.HttpDataSourceException) cause).dataSpec.uri.toString();
                } catch (NullPointerException ignored) {
                }
                if (cause instanceof HttpDataSource.InvalidResponseCodeException) {
                    responseCode = ((HttpDataSource.InvalidResponseCodeException) cause).responseCode;
                }
                // URIs containing "m3u8" get the 513x codes, others the 511x codes. A 4xx status
                // gives 5132/5112, a 5xx gives 5133/5113, and anything else, including -1, gives
                // 5130/5114. Example: a playlist returning 404 yields 5132, while a non-playlist
                // URI returning 503 yields 5113.
                if (uri != null && uri.contains("m3u8")) {
                    if (responseCode < 400 || responseCode >= 500) {
                        if (responseCode < 500 || responseCode >= 600) {
                            errorCode = 5130;
                        } else {
                            errorCode = 5133;
                        }
                    } else {
                        errorCode = 5132;
                    }
                } else {
                    if (responseCode < 400 || responseCode >= 500) {
                        if (responseCode < 500 || responseCode >= 600) {
                            errorCode = 5114;
                        } else {
                            errorCode = 5113;
                        }
                    } else {
                        errorCode = 5112;
                    }
                }
            } else if (cause instanceof ParserException) {
                errorCode = 6130;
            } else if (cause instanceof FileNotFoundException) {
                errorCode = 5162;
            } else {
                errorCode = 5110;
            }
        } else if (type == 1) {
            cause = exception.getRendererException();
            if (cause instanceof MediaCodec.CryptoException) {
                MediaCodec.CryptoException cryptoException = (MediaCodec.CryptoException) cause;
                // Crypto error codes 1 to 5 map in order to 6190–6194. Any other code, such as 0
                // or 6, gives 6196.
                int reasonCode = cryptoException.getErrorCode();
                if (reasonCode != 1) {
                    if (reasonCode != 2) {
                        if (reasonCode != 3) {
                            if (reasonCode != 4) {
                                if (reasonCode != 5) {
                                    errorCode = 6196;
                                } else {
                                    errorCode = 6194;
                                }
                            } else {
                                errorCode = 6193;
                            }
                        } else {
                            errorCode = 6192;
                        }
                    } else {
                        errorCode = 6191;
                    }
                } else {
                    errorCode = 6190;
                }
            } else if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                errorCode = 6122;
            } else {
                errorCode = 6120;
            }
        } else {
            RuntimeException unexpected = exception.getUnexpectedException();
            cause = unexpected;
            // Surface-related unexpected errors are told apart as 6121; the rest get 6101.
            if (PlayerController.isSurfaceError(unexpected)) {
                errorCode = 6121;
            } else {
                errorCode = 6101;
            }
        }

        // The details carry the status (or -1), the branch label, the URI when known and the
        // cause's stack trace as text. The message is looked up from the final code.
        ErrorDetails details = new ErrorDetails(responseCode, sourceStr, uri, Log.getStackTraceString(cause));
        details.toString();
        Log.getStackTraceString(exception);
        String errorMessage = ErrorMessages.forCode(errorCode);
        return new PlaybackError(errorCode, errorMessage, details);
    }

}
