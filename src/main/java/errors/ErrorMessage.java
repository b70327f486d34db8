package errors;

/** A text registered to replace the default message of one error code. */
public final class ErrorMessage {
    public final String message;

    public ErrorMessage(String message) {
        this.message = message;
    }
}
