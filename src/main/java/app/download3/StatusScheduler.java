package app.download3;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArraySet;

/** While running, hands the status of every download to its listeners once a second. */
public final class StatusScheduler implements Runnable {
    public final CopyOnWriteArraySet<DownloadStatusDispatcher> listeners = new CopyOnWriteArraySet<>();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final VdoDownloadManager manager;
    public boolean running;

    public StatusScheduler(VdoDownloadManager manager) {
        this.manager = manager;
    }

    public void start() {
        handler.post(this);
    }

    @Override
    public void run() {
        if (!running) {
            return;
        }
        for (OfflineInfo status : manager.cache.getStatuses(null, false)) {
            for (DownloadStatusDispatcher listener : listeners) {
                listener.handleStatusChange(status);
            }
        }
        handler.postDelayed(this, 1000);
    }
}
