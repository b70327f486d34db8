/*
 * Runs a download status query on the work thread and posts the result to the caller's handler.
 * Mode 0 returns only the download cache's statuses. Any other mode merges the database's stored
 * statuses with the cache's, so a stored query still answers from the cache when the database read
 * fails.
 */
package app.download3;

import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.util.Log;

import db.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import query.DownloadQuery;

import util.StringUtil;

public final class QueryTask implements Runnable {
    public final int mode;
    public final VdoDownloadManager manager;
    public final DownloadQuery request;
    public final Handler handler;
    public final ResultCallback callback;

    public QueryTask(VdoDownloadManager manager, DownloadQuery request, Handler handler,
                     ResultCallback callback, int mode) {
        this.mode = mode;
        this.manager = manager;
        this.request = request;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                ArrayList downloadStatus = manager.cache.getStatuses(request.mediaIds, true);
                // Both branches copy the list before posting, so the callback gets a list the
                // worker no longer holds.
                ArrayList statusCopy = new ArrayList<>(downloadStatus);
                handler.post(() -> callback.onResult(statusCopy));
                return;
            }

            default: {
                DatabaseHelper dbHelper = DatabaseHelper.getInstance(manager.appContext);
                List statuses;
                try {
                    statuses = dbHelper.getDownloadStatuses(request.mediaIds);
                } catch (SQLiteException | IllegalStateException e) {
                    Log.getStackTraceString(e);
                    statuses = new ArrayList<>();
                }
                // The cache is asked with false here and with true in mode 0; database rows come
                // first in the merged list.
                statuses.addAll(manager.cache.getStatuses(request.mediaIds, false));
                ArrayList result = new ArrayList<>(statuses);
                handler.post(() -> callback.onResult(result));
                return;
            }
        }
    }
}
