package support;

/** Names of the player delegate's states (1 idle, 2 active, 3 detached, 4 released). */
public final class StateNames {
    public static String describe(int state) {
        switch (state) {
            case 1: return "IDLE";
            case 2: return "ACTIVE";
            case 3: return "DETACHED";
            case 4: return "RELEASED";
            default: return "UNKNOWN(" + state + ")";
        }
    }
}
