package app.token;

/** Tells the kinds of playback credential apart. */
public final class TokenUtils {
    private TokenUtils() {
    }

    /** A JWT is three non-empty dot-separated Base64url parts (header.payload.signature); an OTP is not. */
    public static boolean isJwt(String token) {
        String[] parts = token.split("\\.", -1);
        if (parts.length != 3) {
            return false;
        }
        for (String part : parts) {
            if (!part.matches("[A-Za-z0-9_=-]+")) {
                return false;
            }
        }
        return true;
    }
}
