package config;

/**
 * A server-sent text for one error code.
 */
public final class ErrorMessage {
    public final String text;

    public ErrorMessage(String text) {
        this.text = text;
    }
}
