package reporting;

import androidx.media3.exoplayer.analytics.PlaybackStats;

import org.json.JSONException;
import org.json.JSONObject;

import tracking.EventSession;

/**
 * Playback statistics and DRM events as EventSession events.
 */
public final class EventReporter {
    private EventReporter() {
    }

    public static void sendPlaybackStats(EventSession session, PlaybackStats stats) throws JSONException {
        if (stats == null) {
            return;
        }
        JSONObject json = new JSONObject();
        json.put("playTimeMs", stats.getTotalPlayTimeMs());
        json.put("waitTimeMs", stats.getTotalWaitTimeMs());
        json.put("rebuffers", stats.totalRebufferCount);
        json.put("meanBitrate", stats.getMeanVideoFormatBitrate());
        json.put("fatalErrors", stats.fatalErrorCount);
        session.sendEvent("playbackStats", json.toString());
    }

    public static void sendDrmEvent(EventSession session, String what) {
        session.sendEvent("drm", what);
    }
}
