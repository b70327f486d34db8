package app.parse;

import app.holder.TypedHolder;
import app.playerui.VdoInitParams;

import java.io.UnsupportedEncodingException;

import model.MediaInfo;

import org.json.JSONException;

import util.Utils;

/** Reads the video a playback info names and the media its metadata describes. */
public final class PlaybackInfoParser {
    private PlaybackInfoParser() {
    }

    /** The video id in the Base64 playback info; a null playback info is refused. */
    public static String parseMetaId(String playbackInfo) throws UnsupportedEncodingException, JSONException {
        if (playbackInfo == null) {
            throw new IllegalArgumentException("playbackInfo is null");
        }
        return Utils.mediaIdFrom(playbackInfo);
    }

    /** Id, title and description of the video, from its metadata JSON. */
    public static MediaInfo parseSource(String meta, VdoInitParams request) throws UnsupportedEncodingException, JSONException {
        return new TypedHolder(meta).buildMediaInfo(parseMetaId(request.playbackInfo), request.extraData, null, null);
    }
}
