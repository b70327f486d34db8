package app.core;

import app.platform.PlatformException;

/**
 * Final exception carrying a message and, optionally, the underlying cause.
 */
public final class ServiceException extends PlatformException {
    public ServiceException(final String message) {
        super(message);
    }

    public ServiceException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
