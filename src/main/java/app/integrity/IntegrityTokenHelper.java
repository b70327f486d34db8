package app.integrity;

import app.player2.ErrorDetails;
import app.player2.PlaybackError;

import app.config.ListBuilder;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import app.events.ErrorMessages;
import app.common.DispatchTask;
import util.Utils;

import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.integrity.StandardIntegrityManager;

import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * fetchToken blocks the caller until the handler thread stores a result. The latch starts at 1 and
 * is never reset, so later calls return the earlier result at once.
 */
public final class IntegrityTokenHelper implements Handler.Callback {
    public final ListBuilder host;
    public final CountDownLatch latch;
    public final Handler handler;
    public Verdict result;

    public IntegrityTokenHelper(final ListBuilder host) {
        super();
        this.latch = new CountDownLatch(1);
        this.result = null;
        this.host = host;
        final HandlerThread handlerThread = new HandlerThread("PlayIntegrityHelperBackgroundThread");
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper(), this);
    }

    /**
     * Builds an error verdict: the token is null, details is the cause as JSON, and success is
     * false. If the JSON fails, details becomes "{}".
     */
    public final Verdict buildResult(final PlaybackError playbackError) {
        final String s = (String) this.host.packageName;
        final ErrorDetails cause = playbackError.cause;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", (String) cause.tag);
            jsonObject.put("errorCode", cause.code);
            jsonObject.put("url", (String) cause.detail);
            jsonObject.put("desc", (String) cause.stackTrace);
            jsonObject.put("isMuted", cause.handled);
        } catch (final JSONException ex) {
            jsonObject = new JSONObject();
        }
        return new Verdict(playbackError.code, null, s, jsonObject.toString(), false);
    }

    public final Verdict fetchToken() {
        // When the service is unavailable, the result is returned directly and the handler and
        // latch are never touched.
        if (GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable((Context) this.host.context, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE) != 0) {
            return this.buildResult(new PlaybackError(1271, ErrorMessages.forCode(1271), new ErrorDetails(-1, "PlayIntegrity", null, "not available")));
        }
        try {
            // There is no timeout: the wait ends only when message 3, 5, 2 or 4 counts the latch
            // down.
            this.handler.post(new DispatchTask(this, 29));
            this.latch.await();
            this.handler.getLooper().quitSafely();
        }
        catch (final InterruptedException ex) {
            Log.getStackTraceString((Throwable)ex);
            final char[] symbols = Utils.CHARS;
        }
        return this.result;
    }

    // what: 1 provider ready, 3 token received, 2 and 4 failures, 5 reset
    @Override
    public final boolean handleMessage(final Message message) {
        switch (message.what) {
            default:
                // Unknown message codes are ignored but still reported as handled.
                return true;
            case 5:
                // After a reset, fetchToken returns null.
                this.result = null;
                this.latch.countDown();
                return true;
            case 1: {
                final StandardIntegrityManager.StandardIntegrityTokenProvider tokenProvider = (StandardIntegrityManager.StandardIntegrityTokenProvider)message.obj;
                final String requestHash = (String) this.host.requestHash;
                final boolean v = Utils.isDotted(requestHash);
                String s = requestHash;
                // For a dotted hash only the second segment is sent, so "a.b.c" sends "b".
                if (v) {
                    s = requestHash.split("\\.")[1];
                }
                final Task request = tokenProvider.request(StandardIntegrityManager.StandardIntegrityTokenRequest.builder().setRequestHash(s).build());
                // These callbacks report the token as message 3 and failure as message 4.
                request.addOnSuccessListener(new TokenCallback(this, 0));
                request.addOnFailureListener(new TokenCallback(this, 1));
                return true;
            }
            case 3: {
                // A successful verdict has error code -1, null details and success true.
                this.result = new Verdict(-1, (String)message.obj, (String) this.host.packageName, null, true);
                this.latch.countDown();
                return true;
            }
            case 2:
            case 4: {
                Log.getStackTraceString((Throwable)message.obj);
                final char[] symbols = Utils.CHARS;
                String s2 = null;
                int statusCode = 0;
                if (message.obj instanceof ApiException) {
                    statusCode = ((ApiException)message.obj).getStatusCode();
                    final StringBuilder sb = new StringBuilder("Code ");
                    sb.append(statusCode);
                    sb.append(", ");
                    sb.append(Log.getStackTraceString((Throwable)message.obj));
                    s2 = sb.toString();
                }
                else {
                    // Exceptions other than ApiException get Integer.MIN_VALUE as a marker, which
                    // maps to 1270.
                    statusCode = Integer.MIN_VALUE;
                    s2 = Log.getStackTraceString((Throwable)message.obj);
                }
                int errorCode;
                // Listed status codes map to fixed error codes. Unlisted ones, such as -4, -10,
                // -11, -13 and all positive codes, fall through to 1301.
                if (statusCode == Integer.MIN_VALUE) {
                    errorCode = 1270;
                }
                else if (statusCode == -100) {
                    errorCode = 1317;
                }
                else if (statusCode == -19) {
                    errorCode = 1320;
                }
                else if (statusCode == -18) {
                    errorCode = 1318;
                }
                else if (statusCode == -17) {
                    errorCode = 1312;
                }
                else if (statusCode == -16) {
                    errorCode = 1319;
                }
                else if (statusCode == -15) {
                    errorCode = 1316;
                }
                else if (statusCode == -14) {
                    errorCode = 1315;
                }
                else if (statusCode == -12) {
                    errorCode = 1313;
                }
                else if (statusCode == -9) {
                    errorCode = 1310;
                }
                else if (statusCode == -8) {
                    errorCode = 1309;
                }
                else if (statusCode == -7) {
                    errorCode = 1308;
                }
                else if (statusCode == -6) {
                    errorCode = 1307;
                }
                else if (statusCode == -5) {
                    errorCode = 1306;
                }
                else if (statusCode == -3) {
                    errorCode = 1304;
                }
                else if (statusCode == -2) {
                    errorCode = 1303;
                }
                else if (statusCode == -1) {
                    errorCode = 1302;
                }
                else {
                    errorCode = 1301;
                }
                final PlaybackError playbackError = new PlaybackError(errorCode, ErrorMessages.forCode(errorCode), new ErrorDetails(statusCode, "PlayIntegrity", null, s2, false));
                // Drops the cached provider after any failure, so the next mode 0 TokenTask
                // prepares a new one.
                IntegrityProviderHolder.getInstance((Context) this.host.context).tokenProvider = null;
                // The result is stored before the countdown, so the waiting thread sees it once
                // await returns.
                this.result = this.buildResult(playbackError);
                this.latch.countDown();
                return true;
            }
        }
    }
}
