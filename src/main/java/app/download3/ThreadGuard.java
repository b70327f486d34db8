package app.download3;

import android.os.Looper;

/** Fails a call made off the main thread. */
public final class ThreadGuard {
    /** The last thread violation seen by check or verify, or null. */
    public IllegalStateException lastError;

    public static ThreadGuard of(android.content.Context context) {
        return new ThreadGuard();
    }

    public IllegalStateException getLastError() {
        return lastError;
    }

    public void verify() {
        check();
    }

    public void check() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw lastError = new IllegalStateException("Not on the main thread");
        }
    }
}
