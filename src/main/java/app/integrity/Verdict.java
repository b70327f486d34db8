package app.integrity;

import java.io.Serializable;

public final class Verdict implements Serializable {
    public final String details;
    public final int errorCode;
    public final String packageName;
    public final String token;
    public final boolean success;

    public Verdict(final int errorCode, final String token, final String packageName, final String details, final boolean success) {
        super();
        this.token = token;
        this.packageName = packageName;
        this.success = success;
        this.errorCode = errorCode;
        this.details = details;
    }

    /**
     * Gives only the token, or the literal "null" when it is absent, so details and error codes
     * never appear.
     */
    @Override
    public final String toString() {
        final String token = this.token;
        return (token != null) ? token : "null";
    }
}
