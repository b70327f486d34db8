package util;

public final class StringUtil {
    /** Read and discarded by callers; holds nothing. */
    public static final char[] CHARS = new char[0];

    private StringUtil() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
