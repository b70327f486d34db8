package app.player2;

import java.io.IOException;

import javax.net.ssl.SSLHandshakeException;

/**
 * A failed licence-server request. requestType 1 = provisioning, 2 = key request. errorCode and
 * errorMessage come from a 403 reply's {code, message} (-1 / null otherwise), httpStatus is the
 * reply's status (-1 when none arrived).
 */
public final class PlayerException extends IOException {
    public final int requestType;
    public final int errorCode;
    public final String errorMessage;
    public final int httpStatus;

    public PlayerException(int requestType, Exception cause) {
        this(requestType, -1, null, -1, cause);
    }

    public PlayerException(SSLHandshakeException cause) {
        this(2, -1, null, -1, cause);
    }

    public PlayerException(int requestType, int errorCode, String errorMessage, int httpStatus, Throwable cause) {
        super(errorMessage, cause);
        this.requestType = requestType;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.httpStatus = httpStatus;
    }
}
