package app.logging;

/** A logging session could not be created. */
public final class LoggerException extends Exception {
    public LoggerException(String message) {
        super(message);
    }
}
