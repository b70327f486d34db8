/*
 * Callback that receives the PendingRequest whose state has just changed.
 */
package app.media;

public interface Listener {
    void onStateChanged(PendingRequest request);
}
