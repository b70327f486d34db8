package app.download3;

import java.util.List;

import db.DatabaseHelper;

/** At start-up, deletes the downloads whose deletion was deferred while they were playing. */
public final class PendingDeletionTask implements Runnable {
    public final VdoDownloadManager manager;

    public PendingDeletionTask(VdoDownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(manager.appContext);
        List<String> ids = dbHelper.getPendingIds();
        manager.deleteDownloads(ids.toArray(new String[0]));
    }
}
