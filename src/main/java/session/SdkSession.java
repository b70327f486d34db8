package session;

import java.util.UUID;

/** One id per process run, sent with crash reports. */
public final class SdkSession {
    private static final SdkSession CURRENT = new SdkSession(UUID.randomUUID().toString());

    public final String id;

    private SdkSession(String id) {
        this.id = id;
    }

    public static SdkSession current() {
        return CURRENT;
    }
}
