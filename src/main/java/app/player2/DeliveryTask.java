package app.player2;

import app.integrity.IntegrityProviderHolder;
import app.integrity.TokenCallback;

/** Kind 2 gives the callback the holder's prepared provider, kind 3 the failure in value. */
public final class DeliveryTask implements Runnable {
    public final int kind;
    public final Object value;
    public final TokenCallback callback;

    public DeliveryTask(int kind, Object value, TokenCallback callback) {
        this.kind = kind;
        this.value = value;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (kind == 2) {
            callback.onSuccess(((IntegrityProviderHolder) value).tokenProvider);
        } else {
            callback.onFailure((Exception) value);
        }
    }
}
