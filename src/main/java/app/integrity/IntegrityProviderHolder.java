package app.integrity;

import android.content.Context;

import com.google.android.play.core.integrity.StandardIntegrityManager;

public final class IntegrityProviderHolder {
    public static IntegrityProviderHolder instance;
    public final Context context;
    public StandardIntegrityManager.StandardIntegrityTokenProvider tokenProvider;

    public IntegrityProviderHolder(final Context context) {
        super();
        this.context = context;
    }

    /**
     * Creates the single shared holder under the class lock. Only the first call's context is
     * kept; later contexts are ignored.
     */
    public static IntegrityProviderHolder getInstance(final Context context) {
        synchronized (IntegrityProviderHolder.class) {
            if (instance == null) {
                instance = new IntegrityProviderHolder(context);
            }
        }
        return instance;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }
}
