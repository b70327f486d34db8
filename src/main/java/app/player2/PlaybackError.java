/*
 * Immutable, serializable error record holding a numeric code, a message and an ErrorDetails
 * cause.
 */
package app.player2;

import java.io.Serializable;

public final class PlaybackError implements Serializable {
    public final ErrorDetails cause;
    public final int code;
    public final String message;


    public PlaybackError(int code, String str, ErrorDetails exc) {
        this.code = code;
        this.message = str;
        this.cause = exc;
    }

}
