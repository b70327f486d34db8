package app.config;

import android.content.Context;

/**
 * What a Play Integrity token is asked with: the app, the request hash that binds the token to
 * the licence request, and the cloud project number (empty: no attestation).
 */
public final class ListBuilder {
    public final Context context;
    public final String packageName;
    public final String requestHash;
    public final String cloudProjectNumber;

    public ListBuilder(Context context, String packageName, String requestHash, String cloudProjectNumber) {
        this.context = context;
        this.packageName = packageName;
        this.requestHash = requestHash;
        this.cloudProjectNumber = cloudProjectNumber;
    }
}
