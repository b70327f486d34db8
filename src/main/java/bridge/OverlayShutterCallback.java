package bridge;

import app.player2.ShutterCallback;

/** A shutter callback that covers the video with a player overlay. */
public final class OverlayShutterCallback implements ShutterCallback {
    public final Object overlay;

    public OverlayShutterCallback(Object overlay) {
        this.overlay = overlay;
    }
}
