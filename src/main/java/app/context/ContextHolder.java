package app.context;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One metadata request of the cast player (kind 2): a worker thread of its own fetches url
 * (app.player.TaskRunnable kind 15) and hands the result to listener on callerHandler. The fields
 * are set and the listener cleared under the holder's lock.
 */
public final class ContextHolder {
    /** Gets the fetched body, or the failure, for the request it was given. */
    public interface Listener {
        void onLoaded(Object request, String body);

        void onFailed(Object request, int statusCode, Exception error);
    }

    public final int kind;
    public final HandlerThread thread;
    public final Handler workerHandler;
    public Listener listener;
    public Handler callerHandler;
    public String url;
    public Object request;

    public ContextHolder(int kind) {
        this.kind = kind;
        thread = new HandlerThread("CastVdoPlayer-meta");
        thread.start();
        workerHandler = new Handler(thread.getLooper());
    }
}
