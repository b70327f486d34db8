package app.integrity;

import app.callbacks.ForwardingListener;
import app.player2.DeliveryTask;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.integrity.StandardIntegrityManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Prepares the Play Integrity token provider, or hands on the one already prepared. Its merged
 * camera mode (1) stands aside in TokenTaskCameraMode.
 */
public final class TokenTask implements Runnable {
    // 0: prepare the integrity token provider
    public final int mode;
    public final Object target;
    public final long projectNumber;
    public final Object session;
    public final Object request;
    public final Object surface;

    private static final ExecutorService LISTENER_EXECUTOR = Executors.newSingleThreadExecutor();

    @Override
    public final void run() {
        switch (this.mode) {
            default:
                final IntegrityProviderHolder instance = (IntegrityProviderHolder) this.target;
                final StandardIntegrityManager.StandardIntegrityTokenProvider tokenProvider = instance.tokenProvider;
                final Looper looper = (Looper) this.session;
                final OnSuccessListener onSuccessListener = (OnSuccessListener) this.request;
                // No cached provider yet, so one is prepared. Both listeners run on one shared
                // single-thread executor.
                if (tokenProvider == null) {
                    final StandardIntegrityManager standard = IntegrityProviderHolder.createStandard(instance.context);
                    final StandardIntegrityManager.PrepareIntegrityTokenRequest build = StandardIntegrityManager.PrepareIntegrityTokenRequest.builder().setCloudProjectNumber(this.projectNumber).build();
                    standard.prepareIntegrityToken(build).addOnSuccessListener(LISTENER_EXECUTOR, new ForwardingListener(instance, looper, (TokenCallback) onSuccessListener, 2)).addOnFailureListener(LISTENER_EXECUTOR, new ForwardingListener(instance, looper, (TokenCallback) (OnFailureListener) this.surface, 3));
                } else if (looper != null) {
                    new Handler(looper).post(new DeliveryTask(2, instance, (TokenCallback) onSuccessListener));
                } else {
                    // With no looper, the callback runs synchronously on the thread executing this
                    // task.
                    onSuccessListener.onSuccess((Object) tokenProvider);
                }
                break;
        }
    }

    /**
     * Mode 0: session holds the delivery Looper, which may be null. request is the success
     * callback and surface is the failure callback.
     */
    public TokenTask(final IntegrityProviderHolder target, final long projectNumber, final Looper session, final TokenCallback request, final TokenCallback surface) {
        super();
        this.mode = 0;
        this.target = target;
        this.projectNumber = projectNumber;
        this.session = session;
        this.request = request;
        this.surface = surface;
    }
}
