package util;

public final class Primitives {
    /** The ordinal of a 1-based state. */
    public static int ordinal(int state) {
        return state - 1;
    }

    public static String concat(String a, String b) {
        return a + b;
    }
}
