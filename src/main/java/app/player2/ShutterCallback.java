package app.player2;

/**
 * What covers the video while a new one loads (set on SurfaceContainerLayout; PlayerDelegate shows
 * it on load).
 */
public interface ShutterCallback {
}
