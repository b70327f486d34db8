package app.download3;

import android.os.Looper;

/** Fails a call made off the main thread. */
public final class ThreadGuard {
    public void check() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Not on the main thread");
        }
    }
}
