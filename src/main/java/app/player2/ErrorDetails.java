package app.player2;

import java.io.Serializable;

/**
 * Detail record of a playback error: the HTTP status or -1, where it came from, the URL or other
 * detail, and the stack trace. handled marks a copy that was already reported.
 */
public final class ErrorDetails implements Serializable {
    public final int code;
    public final String tag;
    public final String detail;
    public final String stackTrace;
    public final boolean handled;

    public ErrorDetails(int code, String tag, String detail, String stackTrace) {
        this(code, tag, detail, stackTrace, false);
    }

    public ErrorDetails(int code, String tag, String detail, String stackTrace, boolean handled) {
        this.code = code;
        this.tag = tag;
        this.detail = detail;
        this.stackTrace = stackTrace;
        this.handled = handled;
    }

    @Override
    public String toString() {
        return "ErrorDetails{code=" + code + ", tag=" + tag + ", detail=" + detail + "}";
    }
}
