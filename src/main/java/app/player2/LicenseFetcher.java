/*
 * Supplies DRM licences for playback, either by passing requests to a delegate callback or, in
 * wrapped mode, by asking a licence server over HTTPS itself. In wrapped mode, executeKeyRequest
 * builds a token body and hands it to postWithFallback. postWithFallback tries the primary URL and
 * then each fallback path resolved against it, calling postLicenseRequest for every attempt.
 * postLicenseRequest trusts only a certificate loaded from app resources and refuses hosts outside
 * one domain suffix. Each failure reaches the player as a MediaDrmCallbackException whose cause is
 * a PlayerException.
 */
package app.player2;

import android.content.res.Resources;
import android.net.Uri;
import android.util.Base64;

import androidx.media3.common.util.Assertions;
import androidx.media3.datasource.DataSpec;
import androidx.media3.exoplayer.drm.ExoMediaDrm;
import androidx.media3.exoplayer.drm.HttpMediaDrmCallback;
import androidx.media3.exoplayer.drm.KeysExpiredException;
import androidx.media3.exoplayer.drm.MediaDrmCallback;
import androidx.media3.exoplayer.drm.MediaDrmCallbackException;
import app.config.ListBuilder;
import app.integrity.IntegrityTokenHelper;
import app.integrity.Verdict;
import config.ErrorMessage;
import core.ErrorCatalog;
import core.SecurityLevel;
import util.Utils;

import com.ralronia.aegis.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps another MediaDrmCallback. executeProvisionRequest always goes to the delegate. executeKeyRequest goes to the delegate only
 * when not wrapped. In wrapped mode it posts a JSON token to primaryUrl or a fallback and reads the
 * key bytes from the "license" field of the reply.
 */
public final class LicenseFetcher implements MediaDrmCallback {

    /**
     * Used on each request to open the raw certificate resource that becomes the trust store.
     */
    public final Resources resources;
    public final String licenseToken;
    /**
     * Only the second constructor can set it. When true, executeKeyRequest throws before any other
     * work.
     */
    public final boolean disabled;

    public final String primaryUrl;
    /**
     * Paths resolved against primaryUrl, not full URLs. postWithFallback calls size() on this
     * list, so wrapped mode needs it non-null.
     */
    public final ArrayList<String> fallbackUrls;
    /**
     * When false, key requests go straight to the delegate and primaryUrl may be empty.
     */
    public final boolean wrapped;
    public final String contentId;
    public final String sessionId;
    public final String sessionKey;
    /**
     * Null from the first constructor and vid from the second. It goes into every key request
     * token.
     */
    public String sessionToken = null;

    public final MediaDrmCallback delegate;

    /**
     * Its cloudProjectNumber decides whether an attestation verdict is fetched for each key
     * request.
     */
    public final ListBuilder requestInfo;

    public final String metricsId;
    /**
     * May be null; then no response timing is reported.
     */
    public final LicenseMetrics metricsListener;

    public final SecurityLevel cryptoSettings;

    public LicenseFetcher(Resources resources, String licenseToken, boolean wrapped,
                          String contentId, String sessionId, ListBuilder requestInfo, String primaryUrl,
                          ArrayList<String> fallbackUrls, HttpMediaDrmCallback delegate, LicenseMetrics metricsListener, SecurityLevel cryptoSettings
    ) {
        // Wrapped mode needs a primary URL because postWithFallback always tries it first. This
        // constructor leaves sessionKey and metricsId null and disabled false.
        if (wrapped && Utils.isEmpty(primaryUrl)) {
            throw new IllegalArgumentException("invalid wrapped params");
        }
        this.resources = resources;
        this.licenseToken = licenseToken;
        this.disabled = false;
        this.primaryUrl = primaryUrl;
        this.fallbackUrls = fallbackUrls;
        this.wrapped = wrapped;
        this.contentId = contentId;
        this.sessionId = sessionId;
        this.sessionKey = null;
        this.requestInfo = requestInfo;
        this.delegate = delegate;
        this.metricsListener = metricsListener;
        this.metricsId = null;
        this.cryptoSettings = cryptoSettings;
    }

    /**
     * Same rule as the other constructor. Here the session token starts as vid, and a disabled
     * fetcher fails every key request.
     */
    public LicenseFetcher(Resources resources, String licenseToken, boolean disabled, boolean encrypted,
                          String contentId, String sessionId, String sessionKey, ListBuilder requestInfo, String serverUrl,
                          ArrayList<String> fallbackUrls, HttpMediaDrmCallback delegate, LicenseMetrics metricsListener, String vid, String metricsId, SecurityLevel cryptoSettings
    ) {
        if (encrypted && Utils.isEmpty(serverUrl)) {
            throw new IllegalArgumentException("invalid wrapped params");
        }
        this.resources = resources;
        this.licenseToken = licenseToken;
        this.disabled = disabled;
        this.primaryUrl = serverUrl;
        this.fallbackUrls = fallbackUrls;
        this.wrapped = encrypted;
        this.contentId = contentId;
        this.sessionId = sessionId;
        this.sessionKey = sessionKey;
        this.requestInfo = requestInfo;
        this.delegate = delegate;
        this.metricsListener = metricsListener;
        this.sessionToken = vid;
        this.metricsId = metricsId;
        this.cryptoSettings = cryptoSettings;
    }

    /**
     * The error type thrown by both requests. Its data spec is empty and it has no response headers, so
     * only the cause tells what went wrong.
     */
    public static MediaDrmCallbackException createError(Exception cause) {
        Map<String, List<String>> responseHeaders = Collections.emptyMap();
        Uri dataUri = Uri.EMPTY;
        Assertions.checkNotNull(dataUri, "The uri must be set.");
        DataSpec dataSpec = new DataSpec(dataUri);
        HashMap<String, List<String>> responseHeaders1 = new HashMap<>();
        // The exception records zero bytes loaded and an empty header map.
        return new MediaDrmCallbackException(dataSpec, dataUri, responseHeaders1, 0L, cause);
    }

    /**
     * Every failure gets a PlayerException with code 1 as its cause. A delegate MediaDrmCallbackException keeps its
     * own first four fields.
     */
    @Override
    public final MediaDrmCallback.Response executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) throws MediaDrmCallbackException {
        try {
            return this.delegate.executeProvisionRequest(uuid, request);
        } catch (MediaDrmCallbackException e2) {
            PlayerException cause = new PlayerException(1, e2);
            // Rebuilding from the delegate's fields keeps the failed HTTP call's data spec,
            // redirected URI, headers and byte count.
            throw new MediaDrmCallbackException(e2.dataSpec, e2.uriAfterRedirects, e2.responseHeaders, e2.bytesLoaded, cause);
        } catch (Exception e2) {
            PlayerException cause2 = new PlayerException(1, e2);
            throw createError(cause2);
        }
    }

    @Override
    public final MediaDrmCallback.Response executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws MediaDrmCallbackException {
        ListBuilder requestInfo = this.requestInfo;

        // Checked before wrapped, so a disabled fetcher fails even when it would otherwise
        // delegate. The cause is a KeysExpiredException.
        if (disabled) {
            throw createError(new KeysExpiredException());
        }

        String token;
        JSONObject requestJson;
        try {
            if (!wrapped) {
                // MediaDrmCallbackException extends IOException, so a delegate failure is caught
                // below and rewrapped in a PlayerException built with 2.
                return this.delegate.executeKeyRequest(uuid, request);
            }

            requestJson = new JSONObject();
            String provisionalHeaders = (String) requestInfo.cloudProjectNumber;
            // Attestation is built only when requestInfo.cloudProjectNumber is a non-empty string; otherwise null
            // goes into the token.
            Verdict attestation = provisionalHeaders != null && !provisionalHeaders.isEmpty() ? new IntegrityTokenHelper(requestInfo).fetchToken() : null;
            // The token combines the fetcher's identifiers, the session key and token, the verdict
            // (possibly null), the DRM key request bytes and the crypto settings. The body is
            // {"token": ...}.
            requestJson.put("token", Utils.buildToken(licenseToken, contentId, sessionId, sessionKey, sessionToken, attestation, request.getData(), cryptoSettings));
            String requestBody = requestJson.toString();
            // Derived from sessionId; it is only used for metrics reporting.
            String viewIdentifier = Utils.mediaIdFrom(sessionId);
            // The measured time covers every attempt postWithFallback makes, fallbacks included.
            long requestStart = System.currentTimeMillis();
            String response = postWithFallback(requestBody);
            long requestDuration = System.currentTimeMillis() - requestStart;
            if (metricsListener != null) {
                // The raw response is reported before parsing, so the listener sees it even when
                // "license" is missing and the request then fails.
                metricsListener.onLicenseResponse(requestDuration, viewIdentifier, metricsId, response);
            }
            JSONObject responseJson = new JSONObject(response);
            // A reply without "license" throws JSONException, which is reported with code 2. The
            // value must be base64 without line breaks.
            String licenseB64 = responseJson.getString("license");
            token = licenseB64;
            return new MediaDrmCallback.Response(Base64.decode(token, Base64.NO_WRAP));
        } catch (PlayerException e) {
            throw createError(e);
        } catch (IOException | JSONException | CertificateException | NoSuchAlgorithmException | KeyStoreException |
                 KeyManagementException e) {
            Exception cause = e;
            // TLS handshake failures, such as a server certificate that does not chain to the
            // bundled one, get their own PlayerException form.
            if (cause instanceof SSLHandshakeException) {
                PlayerException handshakeError = new PlayerException((SSLHandshakeException) cause);
                throw createError(handshakeError);
            }
            // All other I/O, JSON and key store failures carry 2.
            PlayerException requestError = new PlayerException(2, cause);
            throw createError(requestError);
        }
    }

    public final String postWithFallback(String str) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        String url;
        String primaryServerUrl = this.primaryUrl;
        ArrayList<String> fallbackUrls = this.fallbackUrls;
        // With n fallback paths there are n+1 attempts. Example: with two paths, attempt 0 posts
        // to primaryUrl, attempt 1 to the first path resolved against it, and attempt 2 to the
        // second.
        int lastIndex = fallbackUrls.size();
        // the primary url first, then one attempt per fallback path
        for (int i = 0; i < lastIndex + 1; i++) {
            url = primaryServerUrl;
            if (i != 0) {
                String path = fallbackUrls.get(i - 1);
                url = Utils.resolveUrl(primaryServerUrl, path);
            }
            try {
                return postLicenseRequest(url, str);
            } catch (IOException | CertificateException | NoSuchAlgorithmException | KeyManagementException |
                     KeyStoreException e) {
                if (e instanceof PlayerException) {
                    PlayerException playerException = (PlayerException) e;
                    // A PlayerException whose errorCode is not -1 stops the loop and is rethrown
                    // at once. Any other failure moves on to the next URL.
                    if (playerException.errorCode != -1) {
                        throw e;
                    }
                }
                // The last attempt's failure is rethrown, so the caller sees the final URL's
                // error, not the first.
                if (i < lastIndex) {
                    continue;
                } else {
                    throw e;
                }
            }
        }
        throw createError(new Exception());
    }

    public final String postLicenseRequest(String url, String requestBody) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        InputStream inputStream;
        // The certificate and trust store are rebuilt on every call, including every fallback
        // attempt.
        int[] ids = {R.raw.vdo_certificate};
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        int id = ids[0];
        try (InputStream keyStream = resources.openRawResource(id)) {
            keyStore.load(keyStream, "KEYSTORE_PASSWORD".toCharArray());
        }
        // only the bundled certificate is trusted
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        SSLContext sc = SSLContext.getInstance("TLS");
        TrustManager[] trustManagers = tmf.getTrustManagers();
        Exception cause = null;
        sc.init(null, trustManagers, new SecureRandom());
        URL licenseUrl = new URL(url);
        // Hosts without this suffix are refused before any connection. That IOException counts as
        // retryable in postWithFallback.
        if (licenseUrl.getHost() != null && !licenseUrl.getHost().endsWith(".license.example")) {
            throw new IOException("Invalid key request");
        }
        HttpsURLConnection con = (HttpsURLConnection) licenseUrl.openConnection();
        con.setDoOutput(true);
        con.setRequestMethod("POST");
        con.setRequestProperty("Content-Type", "application/json");
        con.setRequestProperty("vdo-sdk", "Aegis/1.28.9");
        // The pinned socket factory applies to this connection only.
        con.setSSLSocketFactory(sc.getSocketFactory());
        OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream(), "UTF-8");
        wr.write(requestBody);
        wr.flush();
        wr.close();
        con.connect();
        int responseCode = con.getResponseCode();
        StringBuilder responseBuilder = new StringBuilder();
        String responseBody = String.valueOf(con.getResponseCode());
        // Any 2xx status reads the body from the input stream; others read the error stream.
        // Example: a 204 body is read, but the call still fails below because only 200 is
        // returned.
        boolean isSuccess = responseBody.startsWith("2");
        if (isSuccess) {
            inputStream = new BufferedInputStream(con.getInputStream());
        } else {
            inputStream = new BufferedInputStream(con.getErrorStream());
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        while (true) {
            String line = reader.readLine();
            if (line == null) {
                break;
            }
            responseBuilder.append(line);
        }
        inputStream.close();
        String licenseResponse = responseBuilder.toString();
        // Only exactly 200 counts as success.
        if (responseCode == 200) {
            return licenseResponse;
        }
        int errorCode = -1;
        String message = null;
        // Only a 403 body is parsed. Its "code" becomes errorCode and its "message" the message. A
        // ErrorCatalog message under the same code replaces that message. A parse failure keeps
        // the defaults and is passed on as cause.
        if (responseCode == 403) {
            try {
                JSONObject source = new JSONObject(licenseResponse);
                if (source.has("code")) {
                    errorCode = source.getInt("code");
                }
                message = source.has("message") ? source.getString("message") : null;
                // getInstance may return null. Then no catalog text is merged and the server
                // message stays.
                ErrorCatalog remoteConfig = ErrorCatalog.getInstance(null);
                HashMap errorInfos = new HashMap<>();
                if (remoteConfig != null) {
                    errorInfos.putAll((HashMap) remoteConfig.messages);
                }
                // Looked up by the boxed int code. With no "code" field, the key is -1.
                if (errorInfos.containsKey(errorCode)) {
                    ErrorMessage errorInfo = (ErrorMessage) errorInfos.get(errorCode);
                    message = errorInfo.text;
                }
            } catch (JSONException | NullPointerException e) {
                cause = e;
            }
        }
        // Statuses other than 200 and 403 get errorCode -1 and a null message. For example, a 500
        // gives PlayerException(2, -1, null, 500, null), which postWithFallback retries on the
        // next URL.
        throw new PlayerException(2, errorCode, message, responseCode, cause);
    }
}
