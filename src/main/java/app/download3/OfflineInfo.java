/*
 * Holds a fixed snapshot of one offline download, plus helpers that build it from a media3
 * Download and check its Widevine licence. fromDownloadStatus maps the media3 state onto an
 * internal code, caps the percentage and reads titles, paths and duration from the JSON stored in
 * the request data. For licences, renewLicense looks the download up in the cache's index and
 * reads the security level from that same JSON through parseSecurityLevel. It then calls
 * isLicenseExpired, which builds a short-lived DRM session manager in checkLicenseTimes to read
 * the remaining licence time.
 */
package app.download3;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import db.DatabaseHelper;

import drm.SecurityLevel;

import androidx.media3.common.C;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager;
import androidx.media3.exoplayer.drm.DrmSession;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.media3.exoplayer.drm.DummyExoMediaDrm;
import androidx.media3.exoplayer.drm.ExoMediaDrm;
import androidx.media3.exoplayer.drm.UnsupportedDrmException;
import androidx.media3.exoplayer.drm.FrameworkMediaDrm;
import androidx.media3.exoplayer.drm.HttpMediaDrmCallback;
import androidx.media3.exoplayer.drm.OfflineLicenseHelper;
import androidx.media3.exoplayer.offline.Download;
import androidx.media3.exoplayer.offline.DownloadRequest;
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy;

import com.google.common.base.Charsets;

import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;

import media.MediaMetadata;

import offline.DownloadCache;
import offline.DownloadCacheProvider;

import org.json.JSONException;
import org.json.JSONObject;

import util.StringUtil;

public final class OfflineInfo {

	public final MediaMetadata metadata;
    public final String localFolder;
    /**
     * Internal state code from the table in fromDownloadStatus, not the media3 state; a completed
     * download, for example, is 5.
     */
    public final int state;
	public final long sizeBytes, downloadedBytes;
    /**
     * Rounded download percentage, at most 100; a negative value from getPercentDownloaded passes
     * through unchanged.
     */
    public final int percent;
    public final String posterPath;
    public final long startTime;
	public final boolean savedOffline;
    public final String displayTitle;

	/**
	 * failureReason and downloadUrl are accepted but not stored in any field.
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
    public static SecurityLevel parseSecurityLevel(DownloadRequest download) {
        SecurityLevel securityLevel = SecurityLevel.NOT_SET;
        JSONObject offlineJSON = null;
        try {
            // Request data is decoded as UTF-8; text that is not a JSON object is caught here and
            // leaves the result at NOT_SET.
            offlineJSON = new JSONObject(new String(download.data, Charsets.UTF_8));
        } catch (JSONException e) {
            Log.getStackTraceString(e);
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
            }
            // Only the exact strings L1 and L3 are recognised; any other value, lower case
            // included, keeps NOT_SET.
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
     * Reads the remaining licence and playback seconds for a stored key set id through
     * OfflineLicenseHelper, which returns them as a Pair. The DRM session manager it needs is
     * built here for the requested level, and the helper is released in the finally block even
     * when the lookup throws.
     */
    public static Pair<Long, Long> checkLicenseTimes(DefaultHttpDataSource.Factory drmProvider, SecurityLevel securityLevel, byte[] keySetId)
    throws DrmSession.DrmSessionException {
        HashMap<String, String> options = new HashMap<String, String>();
        UUID drmUuid = C.UUID_NIL;
        // L1 uses the framework MediaDrm at its default level; every other level, NOT_SET
        // included, takes the L3 branch below.
        ExoMediaDrm.Provider secLevel = FrameworkMediaDrm.DEFAULT_PROVIDER; // L1
        if (securityLevel != SecurityLevel.L1) {
            // L3
            secLevel = uuid -> {
                try {
                    FrameworkMediaDrm mediaDrm = FrameworkMediaDrm.newInstance(uuid);
                    mediaDrm.setPropertyString("securityLevel", "L3");
                    return mediaDrm;
                } catch (UnsupportedDrmException e) {
                    return new DummyExoMediaDrm();
                }
            };
        }
        // An empty array means no DRM sessions are used for clear tracks; the Widevine UUID below
        // replaces the NIL value set above.
        int[] schemeDatas = new int[0];
        drmUuid = C.WIDEVINE_UUID;
        ExoMediaDrm.Provider keyRequestPref = secLevel;
        // Failed DRM loads are retried with a minimum count of 2; the key request options map
        // stays empty.
        DefaultLoadErrorHandlingPolicy baseDrmErrorReporter = new DefaultLoadErrorHandlingPolicy(2);
        options.clear();
        HttpMediaDrmCallback concreteMediaDrm = new HttpMediaDrmCallback(null, false, drmProvider);
        boolean playClearContentUnencrypted = false;
        boolean multiSession = true;
        // Session keepalive is 300 * 1000 = 300000 ms, five minutes.
        DefaultDrmSessionManager drmCallback = new DefaultDrmSessionManager.Builder()
                .setUuidAndExoMediaDrmProvider(drmUuid, keyRequestPref)
                .setKeyRequestParameters(options)
                .setPlayClearSamplesWithoutKeys(playClearContentUnencrypted)
                .setUseDrmSessionsForClearContent(schemeDatas)
                .setMultiSession(multiSession)
                .setLoadErrorHandlingPolicy(baseDrmErrorReporter)
                .setSessionKeepaliveMs(300 * 1000)
                .build(concreteMediaDrm);
        DrmSessionEventListener.EventDispatcher licenseTimeInfo = new DrmSessionEventListener.EventDispatcher();
        OfflineLicenseHelper helper = new OfflineLicenseHelper(drmCallback, licenseTimeInfo);
        try {
            return helper.getLicenseDurationRemainingSec(keySetId);
        } finally {
            helper.release();
        }
    }

    // check if keyset expired
    public final synchronized boolean isLicenseExpired(DefaultHttpDataSource.Factory drmProvider, SecurityLevel securityLevel, byte[] keySetId)
    throws DrmSession.DrmSessionException {
        Pair<Long, Long> remainingTimes = checkLicenseTimes(drmProvider, securityLevel, keySetId);
        // Expired when either remaining time is zero or below; for example (3600, 0) gives min 0
        // and so true.
        return Math.min(remainingTimes.first, remainingTimes.second) <= 0;
    }

    /**
     * Returns the expiry result: true when the download is missing from the index or its licence
     * has run out, and false when it is still valid or both security levels fail. This method and
     * isLicenseExpired both lock this instance, so the nested call re-enters the same monitor.
     */
    public final synchronized boolean renewLicense(Context context) {
        String drmUserAgent = "DownloadStatus";
        DefaultHttpDataSource.Factory drmProvider = new DefaultHttpDataSource.Factory();
        drmProvider.setUserAgent(drmUserAgent);

        Download dStatus = null;
        DownloadCache fCache = DownloadCacheProvider.get(context);
        try {
            // The download index is keyed by media id; an IOException leaves dStatus null, which
            // is treated like a missing download.
            dStatus = fCache.downloadIndex.getDownload(metadata.mediaId);
        } catch (IOException e) {
            Log.getStackTraceString(e);
        }
        if (dStatus == null) {
            return true;
        }
        DownloadRequest download = dStatus.request;
        byte[] keySetId = download.keySetId;
        SecurityLevel securityLevel = parseSecurityLevel(download);
        // A request with no stored level is tried as L1 first.
        if (securityLevel == SecurityLevel.NOT_SET) {
            securityLevel = SecurityLevel.L1;
        }
        try {
            return isLicenseExpired(drmProvider, securityLevel, keySetId);
        } catch (DrmSession.DrmSessionException e) {
            // retry with the other security level
            securityLevel = (securityLevel == SecurityLevel.L1) ? SecurityLevel.L3 : SecurityLevel.L1;
            try {
                return isLicenseExpired(drmProvider, securityLevel, keySetId);
            } catch (DrmSession.DrmSessionException e2) {
                // The reported details carry the level of the second attempt, while the exception
                // reported is the first one, e.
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

    public static OfflineInfo fromDownloadStatus(Download downloadStatus) {
        DownloadRequest download = downloadStatus.request;
        int state = downloadStatus.state;
        // map the download state to the internal state
        int internalState;
        // Media3 states: queued 0, stopped 1, downloading 2, completed 3, failed 4, removing 5,
        // restarting 7; any unlisted value maps to 1.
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

        // Math.round on the float percentage, capped at 100; 99.6 becomes 100, 42.4 becomes 42.
        int percent = Math.min(Math.round(downloadStatus.getPercentDownloaded()), 100);
        // A completed download (state 3) always reports 100, even when the byte counts gave less.
        if (percent < 100 && downloadStatus.state == 3) {
            percent = 100;
        }

	    // optionally parse json for title, displayTitle, posterPath, localStorageFolder, description and duration
        String offlineDataJSON = new String(downloadStatus.request.data, Charsets.UTF_8);
        JSONObject offlineJSON = null;
        try {
            offlineJSON = new JSONObject(offlineDataJSON);
        } catch (JSONException e) {
            Log.getStackTraceString(e);
        }
        // If parsing fails, every text field stays null; otherwise optString turns missing keys
        // into empty strings.
        if (offlineJSON != null) {
            try {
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
                // Seconds to milliseconds, e.g. "90" gives 90000. A non-integer value throws
                // NumberFormatException, which this catch handles, leaving duration at 0.
                duration = 1000L * Long.parseLong(durationStr); // secs to ms
            } catch (JSONException | NumberFormatException e) {
                Log.getStackTraceString(e);
            }
        }

        // The media id is taken from the MediaItem built from the request.
        MediaMetadata metadata = new MediaMetadata(2, download.toMediaItem().mediaId, title, desc, duration);
        // startTime is the download's start time, with its content length and downloaded bytes;
        // 1001 and null fill the unstored parameters.
        return new OfflineInfo(metadata, localFolder, internalState, 1001, null, downloadStatus.startTimeMs, downloadStatus.contentLength,
            downloadStatus.getBytesDownloaded(), percent, posterPath, savedOffline, displayTitle);
    }

    public static String getScrubPath(Download downloadStatus) {
        JSONObject offlineJSON = null;
        try {
            offlineJSON = new JSONObject(new String(downloadStatus.request.data, Charsets.UTF_8));
        } catch (JSONException e) {
            Log.getStackTraceString(e);
        }
        if (offlineJSON != null) {
            // Returns the empty string both when the JSON cannot be parsed and when scrub_path is
            // absent, so the result is never null.
            return offlineJSON.optString("scrub_path");
        }
        return "";
    }
}
