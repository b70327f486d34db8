package license;

/**
 * A failed offline licence download: code is the SDK's error code (1050, 1052, 1053, 1060 or the
 * licence server's own), debugCode the licence server's HTTP status (-1 when none came).
 */
public final class LicenseException extends Exception {
    public final int code;
    public final int debugCode;

    public LicenseException(int code, int debugCode, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
        this.debugCode = debugCode;
    }
}
