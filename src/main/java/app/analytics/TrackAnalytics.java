package app.analytics;

import model.Track;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs the selected tracks as a "tracks" event.
 */
public final class TrackAnalytics {
    private TrackAnalytics() {
    }

    public static void logTracks(EventLogger sink, Track[] tracks) throws JSONException {
        if (sink == null) {
            return;
        }
        JSONArray list = new JSONArray();
        for (Track track : tracks) {
            list.put(new JSONObject().put("type", track.type).put("bitrate", track.bitrate).put("language", track.language));
        }
        sink.logEvent("tracks", list.toString());
    }
}
