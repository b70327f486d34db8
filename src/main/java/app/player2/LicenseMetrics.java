package app.player2;

/** Told of each wrapped licence request: its time, the video, the metrics id and the raw reply. */
public interface LicenseMetrics {
    void onLicenseResponse(long durationMs, String videoId, String metricsId, String response);
}
