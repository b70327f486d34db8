package app.integrity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.integrity.StandardIntegrityManager;

/**
 * Relays task results to the helper's handler as messages. Mode 0 turns success into 3, mode 1
 * turns failure into 4. Any other mode reports success as 1 and failure as 2.
 */
public final class TokenCallback implements OnSuccessListener, OnFailureListener {
    public final int mode;
    public final IntegrityTokenHelper owner;

    @Override
    public void onFailure(final Exception ex) {
        switch (this.mode) {
            case 1:
                this.owner.handler.obtainMessage(4, ex).sendToTarget();
                break;
            default:
                this.owner.handler.obtainMessage(2, ex).sendToTarget();
                break;
        }
    }

    @Override
    public void onSuccess(final Object o) {
        switch (this.mode) {
            case 0:
                // Only the token string is forwarded, not the token object.
                this.owner.handler.obtainMessage(3, (Object) ((StandardIntegrityManager.StandardIntegrityToken) o).token()).sendToTarget();
                break;
            default:
                this.owner.handler.obtainMessage(1, (StandardIntegrityManager.StandardIntegrityTokenProvider) o).sendToTarget();
                break;
        }
    }

    public TokenCallback(final IntegrityTokenHelper owner, final int mode) {
        super();
        this.mode = mode;
        this.owner = owner;
    }
}
