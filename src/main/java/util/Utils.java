package util;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import androidx.media3.common.Format;

import app.integrity.Verdict;
import core.SecurityLevel;
import model.CaptionTrack;
import model.Track;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers of the player engine. playbackInfo is Base64 of a JSON object whose "videoId" names the
 * video.
 */
public final class Utils {
    public static final char[] CHARS = new char[0];

    private Utils() {
    }

    public static String mediaIdFrom(String playbackInfo) throws UnsupportedEncodingException, JSONException {
        String json = new String(Base64.decode(playbackInfo, Base64.DEFAULT), "UTF-8");
        return new JSONObject(json).getString("videoId");
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Offline playback of a downloaded copy. */
    public static boolean isOffline(app.playerui.VdoInitParams params) {
        return params.offline;
    }

    public static boolean isValidId(String metadataJson) {
        try {
            JSONObject dash = new JSONObject(metadataJson).optJSONObject("dash");
            return dash != null && dash.optBoolean("l3Enforcement", false);
        } catch (JSONException e) {
            return false;
        }
    }

    public static List<CaptionTrack> parseCaptions(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        List<CaptionTrack> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject c = array.getJSONObject(i);
            list.add(new CaptionTrack(c.getString("url"), c.optString("lang"), c.optString("label"),
                    c.optBoolean("isDefault", false), c.optString("captionName")));
        }
        return list;
    }

    /** The caption marked default, else the one in the device language, else null. */
    public static CaptionTrack findDefaultCaption(Context context, List<CaptionTrack> captions) {
        for (CaptionTrack c : captions) {
            if (c.isDefault) {
                return c;
            }
        }
        String language = Locale.getDefault().getLanguage();
        for (CaptionTrack c : captions) {
            if (language.equals(c.language)) {
                return c;
            }
        }
        return null;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static String userAgent(Context context, String name) {
        return name + "/1.28.9 (Linux; Android " + Build.VERSION.RELEASE + ")";
    }

    public static Track createTrack(int groupIndex, String groupId, int index, int type, Format format) {
        return new Track((groupIndex << 5) | index, type, groupId, format.bitrate, format.codecs,
                format.height, format.width, format.label, format.language);
    }

    public static String describeEnvironment(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL + " SDK " + Build.VERSION.SDK_INT;
    }

    /** A JWT-like value of dot-separated segments. */
    public static boolean isDotted(String s) {
        return s != null && s.indexOf('.') >= 0;
    }

    /** A fallback licence path resolved against the primary licence URL. */
    public static String resolveUrl(String base, String path) throws MalformedURLException {
        return new URL(new URL(base), path).toString();
    }

    /**
     * The token of a wrapped licence request: Base64 (URL-safe, unwrapped) of a JSON object with the
     * credential, the video, its playback info, the session values, the device's key request, the
     * Widevine level asked for and, when Play Integrity was asked, its token or its error.
     */
    public static String buildToken(String otp, String videoId, String playbackInfo, String sessionKey, String sessionToken,
                                    Verdict attestation, byte[] keyRequest, SecurityLevel level) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("otp", otp);
        json.put("videoId", videoId);
        json.put("playbackInfo", playbackInfo);
        json.put("sessionKey", sessionKey);
        json.put("vid", sessionToken);
        json.put("licenseRequest", Base64.encodeToString(keyRequest, Base64.NO_WRAP));
        if (level != null) {
            json.put("securityLevel", level.name());
        }
        if (attestation != null) {
            JSONObject integrity = new JSONObject();
            integrity.put("packageName", attestation.packageName);
            integrity.put(attestation.success ? "token" : "error", attestation.success ? attestation.token : attestation.details);
            integrity.put("errorCode", attestation.errorCode);
            json.put("integrity", integrity);
        }
        return Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
