package app.config;

/**
 * Base URLs of the player's outside services. Each comes from a system property, so a run can
 * point the player at other hosts (the example and the tests point them at the stand-ins in
 * stubs/): aegis.meta.base, aegis.analytics.base.
 */
public final class PlayerHosts {
    private PlayerHosts() {
    }

    /** Metadata server; videos are read from {base}/api/meta/{id}. */
    public static String metaBase() {
        return System.getProperty("aegis.meta.base", "https://dev.player.example");
    }

    /** Analytics endpoint; events are posted to {base}/api/events. */
    public static String analyticsBase() {
        return System.getProperty("aegis.analytics.base", "https://analytics.player.example");
    }
}
