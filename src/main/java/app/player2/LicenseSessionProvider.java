package app.player2;

import android.content.Context;

import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager;
import androidx.media3.exoplayer.drm.DrmSessionManager;
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider;
import androidx.media3.exoplayer.drm.FrameworkMediaDrm;
import androidx.media3.exoplayer.drm.HttpMediaDrmCallback;

import com.google.common.primitives.Ints;

import app.config.ListBuilder;
import core.SecurityLevel;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The players' DRM sessions: each protected MediaItem gets a Widevine session manager whose licence
 * requests go through a LicenseFetcher built from the headers DashMediaSource put on the item
 * (wrapped, otp, playbackInfo, videoId, integrityCloudId, fallbackLicenseServerArray,
 * l3EnforcementValue); the plain HTTP callback under it carries the same headers.
 */
public final class LicenseSessionProvider implements DrmSessionManagerProvider {
    private final Context context;

    public LicenseSessionProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public DrmSessionManager get(MediaItem mediaItem) {
        MediaItem.DrmConfiguration drm = mediaItem.localConfiguration == null ? null : mediaItem.localConfiguration.drmConfiguration;
        if (drm == null) {
            return DrmSessionManager.DRM_UNSUPPORTED;
        }
        Map<String, String> headers = drm.licenseRequestHeaders;
        String licenseUrl = drm.licenseUri == null ? null : drm.licenseUri.toString();
        HttpMediaDrmCallback http = new HttpMediaDrmCallback(licenseUrl, drm.forceDefaultLicenseUri, new DefaultHttpDataSource.Factory());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            http.setKeyRequestProperty(header.getKey(), header.getValue());
        }
        ArrayList<String> fallbackUrls = new ArrayList<>();
        try {
            JSONArray fallbacks = new JSONArray(headers.getOrDefault("fallbackLicenseServerArray", "[]"));
            for (int i = 0; i < fallbacks.length(); i++) {
                fallbackUrls.add(fallbacks.getString(i));
            }
        } catch (JSONException ignored) {
        }
        ListBuilder integrity = new ListBuilder(context, context.getPackageName(), headers.get("otp"), headers.get("integrityCloudId"));
        SecurityLevel level = "true".equals(headers.get("l3EnforcementValue")) ? SecurityLevel.L3 : SecurityLevel.L1;
        LicenseFetcher fetcher = new LicenseFetcher(context.getResources(), headers.get("otp"), headers.containsKey("wrapped"),
                headers.get("videoId"), headers.get("playbackInfo"), integrity, licenseUrl, fallbackUrls, http, null, level);
        DefaultDrmSessionManager manager = new DefaultDrmSessionManager.Builder()
                .setUuidAndExoMediaDrmProvider(drm.scheme, FrameworkMediaDrm.DEFAULT_PROVIDER)
                .setMultiSession(drm.multiSession)
                .setPlayClearSamplesWithoutKeys(drm.playClearContentWithoutKey)
                .setUseDrmSessionsForClearContent(Ints.toArray(drm.forcedSessionTrackTypes))
                .build(fetcher);
        manager.setMode(DefaultDrmSessionManager.MODE_PLAYBACK, drm.getKeySetId());
        return manager;
    }
}
