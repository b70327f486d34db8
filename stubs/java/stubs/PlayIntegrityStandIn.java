/*
 * Stand-in for Play services' Play Integrity API (the StandardIntegrityManager that
 * IntegrityManagerFactory.createStandard gives on a device with the Play Store). It is not Google's
 * attestation: IntegrityProviderHolder uses it when the setting aegis.integrity is set.
 *   aegis.integrity=error:<status>  preparing the provider fails with that Play status code
 *                                   (e.g. error:-12 for CANNOT_BIND_TO_SERVICE);
 *   any other value                 the provider issues an unsigned token naming the request hash
 *                                   it was asked for.
 */
package stubs;

import android.app.Activity;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.integrity.StandardIntegrityManager;

public final class PlayIntegrityStandIn implements StandardIntegrityManager {
    private final String setting;

    public PlayIntegrityStandIn(String setting) {
        this.setting = setting;
    }

    @Override
    public Task<StandardIntegrityTokenProvider> prepareIntegrityToken(PrepareIntegrityTokenRequest request) {
        if (setting.startsWith("error:")) {
            return Tasks.forException(new ApiException(new Status(Integer.parseInt(setting.substring(6)))));
        }
        return Tasks.forResult(tokenRequest -> Tasks.forResult(new StandardIntegrityToken() {
            @Override
            public String token() {
                return "standin." + tokenRequest.requestHash();
            }

            @Override
            public Task<Integer> showDialog(Activity activity, int requestCode) {
                throw new UnsupportedOperationException("no Play Store dialog in the stand-in");
            }
        }));
    }
}
