package app.callbacks;

import android.os.Handler;
import android.os.Looper;

import app.integrity.IntegrityProviderHolder;
import app.integrity.TokenCallback;
import app.player2.DeliveryTask;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.integrity.StandardIntegrityManager;

/**
 * Hands the outcome of preparing the integrity token provider to a TokenCallback on the given
 * looper (at once when there is none). Kind 2 keeps the prepared provider in the holder first;
 * kind 3 passes the failure on.
 */
public final class ForwardingListener implements OnSuccessListener, OnFailureListener {
    public final IntegrityProviderHolder holder;
    public final Looper looper;
    public final TokenCallback callback;
    public final int kind;

    public ForwardingListener(IntegrityProviderHolder holder, Looper looper, TokenCallback callback, int kind) {
        this.holder = holder;
        this.looper = looper;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void onSuccess(Object provider) {
        holder.tokenProvider = (StandardIntegrityManager.StandardIntegrityTokenProvider) provider;
        deliver(new DeliveryTask(2, holder, callback));
    }

    @Override
    public void onFailure(Exception e) {
        deliver(new DeliveryTask(3, e, callback));
    }

    private void deliver(Runnable task) {
        if (looper != null) {
            new Handler(looper).post(task);
        } else {
            task.run();
        }
    }
}
