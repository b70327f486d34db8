package app.analytics;

import android.util.Log;

import app.config.PlayerHosts;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One playback session's event log. Each event is posted as JSON {sessionId, stream, event,
 * details, time} to the analytics endpoint on a background thread; a failed post is only logged.
 */
public final class EventLogger {
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor();

    public final String sessionId;
    public volatile boolean closed;
    /** Last step of the viewer's seek interaction (SeekSource name), set by the control bar. */
    public String lastStep;
    public String streamName;
    public String streamType;
    /** A session kept on the device: no summary is built for it. */
    public boolean localOnly;
    public JSONObject summary;
    public app.logging.EventSummary summaryInfo;
    public long timestamp;

    public EventLogger(String sessionId) {
        this.sessionId = sessionId;
    }

    public void logEvent(String event, String details) {
        if (closed) {
            return;
        }
        final JSONObject body = new JSONObject();
        try {
            body.put("sessionId", sessionId);
            body.put("stream", streamName);
            body.put("event", event);
            body.put("details", details);
            body.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            return;
        }
        SENDER.execute(() -> post(body.toString()));
    }

    public void close() {
        closed = true;
    }

    private static void post(String json) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(PlayerHosts.analyticsBase() + "/api/events").openConnection();
            try {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
                connection.getResponseCode();
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.w("EventLogger", "event not sent: " + e);
        }
    }
}
