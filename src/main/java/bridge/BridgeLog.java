package bridge;

public final class BridgeLog {
    public static final String TAG = "VdoBridge";

    private BridgeLog() {
    }
}
