package app.integrity;

import android.content.Context;

import com.google.android.play.core.integrity.IntegrityManagerFactory;
import com.google.android.play.core.integrity.StandardIntegrityManager;

import stubs.PlayIntegrityStandIn;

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

    /**
     * Play's integrity manager; the setting aegis.integrity puts the stand-in of Play services in its
     * place (see stubs.PlayIntegrityStandIn).
     */
    public static StandardIntegrityManager createStandard(final Context context) {
        final String setting = System.getProperty("aegis.integrity");
        return setting == null ? IntegrityManagerFactory.createStandard(context) : new PlayIntegrityStandIn(setting);
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }
}
