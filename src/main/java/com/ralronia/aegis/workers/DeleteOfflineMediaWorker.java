package com.ralronia.aegis.workers;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.download3.VdoDownloadManager;
import db.DatabaseHelper;

/**
 * Deletes a download whose deletion ClearStorageSheet deferred because it was playing, if its
 * deletion_entry row (canDelete = 1) is still there.
 */
public class DeleteOfflineMediaWorker extends Worker {
    public DeleteOfflineMediaWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
    }

    @Override
    public Result doWork() {
        String mediaId = getInputData().getString("media_id");
        if (mediaId == null) {
            return Result.failure();
        }
        if (DatabaseHelper.getInstance(getApplicationContext()).getPendingIds().contains(mediaId)) {
            VdoDownloadManager.getInstance(getApplicationContext()).deleteDownloads(new String[]{mediaId});
        }
        return Result.success();
    }
}
