package license;

import android.content.Context;

import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.media3.exoplayer.drm.HttpMediaDrmCallback;
import androidx.media3.exoplayer.drm.OfflineLicenseHelper;

import java.util.Map;

import results.ValueHolder;

/**
 * The Widevine session of one offline licence download: an OfflineLicenseHelper whose key requests
 * are posted to the licence server (to it alone, whatever URL a key request names, for a proxy
 * scheme) with the request's headers and the holder's token as the "token" header. label and
 * detail (the security level and annotation that DrmTask stores with the download) are left unset.
 */
public final class LicenseSession {
    public final OfflineLicenseHelper helper;
    public String label;
    public String detail;

    public LicenseSession(Context context, DefaultHttpDataSource.Factory sourceFactory, String licenseServer,
                          Map<String, String> headers, String drmInfoJson, ValueHolder holder, boolean useProxy) {
        HttpMediaDrmCallback callback = new HttpMediaDrmCallback(licenseServer, useProxy, sourceFactory);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                callback.setKeyRequestProperty(header.getKey(), header.getValue());
            }
        }
        if (holder != null && holder.token != null) {
            callback.setKeyRequestProperty("token", holder.token);
        }
        helper = new OfflineLicenseHelper(new DefaultDrmSessionManager.Builder().build(callback), new DrmSessionEventListener.EventDispatcher());
    }
}
