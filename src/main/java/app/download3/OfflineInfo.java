package app.download3;

import C9.m_2;

import H7.o_2;

import Na.E_2;

import P2.i_2;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import db.DatabaseHelper;

import drm.SecurityLevel;

import e3.F_2;
import e3.f_2;
import e3.j_2;
import e3.z;

import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;

import l3.p_2;

import media.MediaMetadata;

import offline.DownloadCache;
import offline.DownloadCacheProvider;

import org.json.JSONException;
import org.json.JSONObject;

import util.StringUtil;

/**
 * Immutable snapshot of one download, built from an index entry and the JSON stored with it.
 */
public final class OfflineInfo {

	public final MediaMetadata metadata;
    public final String localFolder;
    public final int state;
	public final long sizeBytes, downloadedBytes;
    public final int percent;
    public final String posterPath;
    public final long startTime;
	public final boolean savedOffline;
    public final String displayTitle;

	/**
	 * failureReason and downloadUrl are accepted but not stored; totalBytes becomes sizeBytes and
	 * progress becomes percent.
	 */
	public OfflineInfo(MediaMetadata metadata, String localFolder, int state, int failureReason, String downloadUrl, long startTime, long totalBytes, long downloadedBytes, int progress, String posterPath,
		boolean savedOffline, String displayTitle) {
		this.metadata = metadata;
		this.localFolder = localFolder;
		this.state = state;
		this.sizeBytes = totalBytes;
		this.downloadedBytes = downloadedBytes;
        this.percent = progress;
        this.posterPath = posterPath;
        this.startTime = startTime;
		this.savedOffline = savedOffline;
        this.displayTitle = displayTitle;
	}

    /* returns NOT_SET when the stored JSON has no usable "securityLevel" */
    public static SecurityLevel parseSecurityLevel(p_2 download) {
        // Stays NOT_SET on unparsable JSON, a missing key, or any value other than exactly "L1" or
        // "L3", which are case-sensitive.
        SecurityLevel securityLevel = SecurityLevel.NOT_SET;
        JSONObject offlineJSON = null;
        try {
            // A parse failure is only logged and leaves offlineJSON null, so the result falls
            // through to NOT_SET.
            offlineJSON = new JSONObject(new String(download.X, P7.f_2.c));
        } catch (JSONException e) {
            Log.getStackTraceString(e);
            char[] chars = StringUtil.CHARS;
        }
        if (offlineJSON != null) {
            // get stored offline security level
            String secLevel = "";
            try {
                if (offlineJSON.has("securityLevel")) {
                    secLevel = offlineJSON.getString("securityLevel");
                }
            } catch (JSONException e) {
                Log.getStackTraceString(e);
                char[] chars = StringUtil.CHARS;
            }
            if ("L1".equals(secLevel)) {
                securityLevel = SecurityLevel.L1;
            }
            if ("L3".equals(secLevel)) {
                securityLevel = SecurityLevel.L3;
            }
        }
        return securityLevel;
    }

    /**
     * Builds a DRM session for keySetId and returns the pair from c(); isLicenseExpired treats
     * either element at or below zero as expired.
     */
    public static Pair<Long, Long> checkLicenseTimes(o_2 drmProvider, SecurityLevel securityLevel, byte[] keySetId)
    throws f_2 {
        Object sessionMgr = F_2.f;
        HashMap<String, String> options = new HashMap<String, String>();
        UUID drmUuid = i_2.a;
        Z2.h secLevel = z.d; // L1
        // Any level other than L1, NOT_SET included, gets the Z2.h(11) preference instead of z.d.
        if (securityLevel != SecurityLevel.L1) {
            // L3
            secLevel = new Z2.h(11);
        }
        int[] schemeDatas = new int[0];
        drmUuid = i_2.d;
        Z2.h keyRequestPref = secLevel;
        E_2 baseDrmErrorReporter = new E_2(2, false);
        options.clear();
        m_2 concreteMediaDrm = new m_2(null, false, drmProvider);
        boolean playClearContentUnencrypted = false;
        boolean multiSession = true;
        // Multi-session is on, clear content is not played unencrypted, and options and scheme
        // data are empty; the last argument is 300 * 1000 = 300000.
        e3.e_2 drmCallback = new e3.e_2(drmUuid, keyRequestPref, concreteMediaDrm, options, playClearContentUnencrypted, schemeDatas, multiSession, baseDrmErrorReporter, 300 * 1000);
        j_2 licenseTimeInfo = new j_2();
        return new F_2(drmCallback, licenseTimeInfo).c(keySetId);
    }

    // check if keyset expired
    public final synchronized boolean isLicenseExpired(o_2 drmProvider, SecurityLevel securityLevel, byte[] keySetId)
    throws f_2 {
        Pair<Long, Long> remainingTimes = checkLicenseTimes(drmProvider, securityLevel, keySetId);
        // Expired as soon as either remaining time runs out, e.g. (3600, 0) gives true and (3600,
        // 60) gives false.
        return Math.min(remainingTimes.first, remainingTimes.second) <= 0;
    }

    /**
     * Returns true when no index entry is found, read errors included, and otherwise the expiry
     * check. Returns false only when both security levels throw.
     */
    public final synchronized boolean renewLicense(Context context) {
        String drmUserAgent = "DownloadStatus";
        o_2 drmProvider = new o_2(3, (byte) 0);
        drmProvider.e = drmUserAgent;

        l3.c_2 dStatus = null;
        DownloadCache fCache = DownloadCacheProvider.get(context);
        try {
            dStatus = ((l3.a_2) fCache.downloadIndex).d(metadata.mediaId);
        } catch (IOException e) {
            Log.getStackTraceString(e);
            char[] chars = StringUtil.CHARS;
        }
        if (dStatus == null) {
            return true;
        }
        p_2 download = dStatus.a;
        byte[] keySetId = download.e;
        SecurityLevel securityLevel = parseSecurityLevel(download);
        // A record stored without a level is tried as L1 first and then as L3.
        if (securityLevel == SecurityLevel.NOT_SET) {
            securityLevel = SecurityLevel.L1;
        }
        try {
            return isLicenseExpired(drmProvider, securityLevel, keySetId);
        } catch (f_2 e) {
            // retry with the other security level
            securityLevel = (securityLevel == SecurityLevel.L1) ? SecurityLevel.L3 : SecurityLevel.L1;
            try {
                return isLicenseExpired(drmProvider, securityLevel, keySetId);
            } catch (f_2 e2) {
                // The report carries the first failure, tagged with the level of the second
                // attempt.
                JSONObject jsonLicenseDetails = new JSONObject();
                try {
                    jsonLicenseDetails.put("securityLevel", securityLevel);
                    DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
                    dbHelper.reportError(e, jsonLicenseDetails.toString(), true);
                } catch (JSONException e3) {}
                // both tries failed
                return false;
            }
        }
    }

    /**
     * JSON problems leave fields null, empty or zero instead of failing the conversion.
     */
    public static OfflineInfo fromDownloadStatus(l3.c_2 downloadStatus) {
        p_2 download = downloadStatus.a;
        int state = downloadStatus.b;
        // map the download state to the internal state
        int internalState;
        // Status 6 and any unknown value map to 1.
        switch (state) {
            case 0:
                internalState = 2;
                break;
            case 1:
                internalState = 4;
                break;
            case 2:
                internalState = 3;
                break;
            case 3:
                internalState = 5;
                break;
            case 4:
                internalState = 6;
                break;
            case 5:
                internalState = 7;
                break;
            case 7:
                internalState = 8;
                break;
            default:
                internalState = 1;
                break;
        }

        String displayTitle = null;
        String title = null;
        String desc = null;
        String posterPath = null;
        String localFolder = null;
        long duration = 0;
        boolean savedOffline = false;

        // Rounded and capped, e.g. 99.6 gives 100 and 120.0 gives 100. Status 3 forces 100 even
        // when the reported figure lags behind.
        int percent = Math.min(Math.round(downloadStatus.h.b), 100);
        if (percent < 100 && downloadStatus.b == 3) {
            percent = 100;
        }

	    // optionally parse json for title, displayTitle, posterPath, localStorageFolder, description and duration
        String offlineDataJSON = new String(downloadStatus.a.X, P7.f_2.c);
        JSONObject offlineJSON = null;
        try {
            offlineJSON = new JSONObject(offlineDataJSON);
        } catch (JSONException e) {
            Log.getStackTraceString(e);
            char[] chars = StringUtil.CHARS;
        }
        if (offlineJSON != null) {
            try {
                // optString yields "" rather than null for a missing key, so once the JSON parses
                // these fields are never null.
                title = offlineJSON.optString("title");
                displayTitle = offlineJSON.optString("displayTitle");
                posterPath = offlineJSON.optString("posterPath");
                localFolder = offlineJSON.optString("localStorageFolder");
                savedOffline = offlineJSON.optBoolean("saved_offline", false);
                desc = offlineJSON.optString("description");
                offlineJSON.optString("displayDescription");
                // duration if required immediately for pending downloads
                JSONObject dlSpec = new JSONObject(offlineJSON.getString("dlspec"));
                JSONObject dss = new JSONObject(dlSpec.getString("dss.meta"));
                String durationStr = dss.optString("duration", "0");
                // Seconds to milliseconds, e.g. "90" gives 90000. A non-numeric value throws
                // NumberFormatException, which this catch does not cover.
                duration = 1000L * Long.parseLong(durationStr); // secs to ms
            } catch (JSONException e) {
                Log.getStackTraceString(e);
                char[] chars = StringUtil.CHARS;
            }
        }

        MediaMetadata metadata = new MediaMetadata(2, download.a().a, title, desc, duration);
        // startTime comes from d, total size from e and downloaded bytes from h.a; 1001 and null
        // fill the unstored parameters.
        return new OfflineInfo(metadata, localFolder, internalState, 1001, null, downloadStatus.d, downloadStatus.e,
            downloadStatus.h.a, percent, posterPath, savedOffline, displayTitle);
    }

    /**
     * Returns "" both when the JSON cannot be parsed and when "scrub_path" is absent.
     */
    public static String getScrubPath(l3.c_2 downloadStatus) {
        JSONObject offlineJSON = null;
        try {
            offlineJSON = new JSONObject(new String(downloadStatus.a.X, P7.f_2.c));
        } catch (JSONException e) {
            Log.getStackTraceString(e);
            char[] chars = StringUtil.CHARS;
        }
        if (offlineJSON != null) {
            return offlineJSON.optString("scrub_path");
        }
        return "";
    }
}
