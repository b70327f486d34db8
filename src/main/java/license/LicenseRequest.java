package license;

import java.util.Map;

/**
 * The offline licence download of one protected video: its DASH manifest, DRM scheme, licence
 * server and key-request headers, the DRM info JSON holding its "token", and the licence mode.
 */
public final class LicenseRequest {
    public final String uri;
    public final String drmScheme;
    public final String licenseServer;
    public final Map<String, String> headers;
    public final String drmInfoJson;
    public final int mode;

    public LicenseRequest(String uri, String drmScheme, String licenseServer, Map<String, String> headers, String drmInfoJson, int mode) {
        this.uri = uri;
        this.drmScheme = drmScheme;
        this.licenseServer = licenseServer;
        this.headers = headers;
        this.drmInfoJson = drmInfoJson;
        this.mode = mode;
    }
}
