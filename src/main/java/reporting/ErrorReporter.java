package reporting;

import android.content.Context;
import android.util.Log;

import app.analytics.EventLogger;
import app.player2.PlaybackError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends playback errors to the session's event log ("loadError" / "error" events with the code,
 * message, details and the device description).
 */
public final class ErrorReporter {
    private static ErrorReporter instance;

    public static synchronized ErrorReporter getInstance(Context context) {
        if (instance == null) {
            instance = new ErrorReporter();
        }
        return instance;
    }

    public static void reportLoadError(EventLogger sink, String tag, String environment, PlaybackError error) throws JSONException {
        sink.logEvent("loadError", describe(error, environment).put("tag", tag).toString());
    }

    public static void reportError(EventLogger sink, String environment, PlaybackError error) throws JSONException {
        sink.logEvent("error", describe(error, environment).toString());
    }

    private static JSONObject describe(PlaybackError error, String environment) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("code", error.code);
        json.put("message", error.message);
        if (error.cause != null) {
            json.put("details", error.cause.toString());
        }
        json.put("env", environment);
        return json;
    }

    public void reportException(Exception e, String tag, boolean handled) {
        Log.w("ErrorReporter", (tag != null ? tag + ": " : "") + Log.getStackTraceString(e));
    }
}
