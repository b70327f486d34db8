package support;

import org.json.JSONException;

import request.RequestParams;
import request.ResultHolder;

/** Builds the offline-licence request of a download from its "dss.*" parameters. */
public final class SpecResolver {
    public final int kind;
    public final RequestParams params;
    public final String mediaId;
    public final boolean renew;

    public SpecResolver(int kind, RequestParams params, String mediaId, boolean renew) {
        this.kind = kind;
        this.params = params;
        this.mediaId = mediaId;
        this.renew = renew;
    }

    public ResultHolder resolve() throws JSONException {
        String licenseUrl = params.get("dss.lic");
        if (licenseUrl == null || mediaId == null) {
            throw new JSONException("No licence URL or media id in the spec");
        }
        return new ResultHolder(mediaId, licenseUrl);
    }
}
