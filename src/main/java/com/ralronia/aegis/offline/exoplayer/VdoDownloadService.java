/*
 * Media3 download service that takes its DownloadManager from DownloadCacheProvider and reports
 * progress in a notification on the "download_channel" channel. Its foreground notification id is
 * fixed at construction from the process importance, and it runs without a scheduler.
 */
package com.ralronia.aegis.offline.exoplayer;

import android.app.ActivityManager;
import android.app.Notification;

import androidx.media3.exoplayer.offline.Download;
import androidx.media3.exoplayer.offline.DownloadManager;
import androidx.media3.exoplayer.offline.DownloadNotificationHelper;
import androidx.media3.exoplayer.offline.DownloadService;
import androidx.media3.exoplayer.scheduler.Scheduler;

import com.ralronia.aegis.R;

import java.util.List;

import offline.DownloadCacheProvider;

public class VdoDownloadService extends DownloadService {
    private static final String CHANNEL_ID = "download_channel";

    public VdoDownloadService() {
        // getImportance() supplies the foreground notification id: 1 when the process is
        // foreground, 0 otherwise, and media3 treats 0 as no foreground notification.
        super(VdoDownloadService.getImportance(), DEFAULT_FOREGROUND_NOTIFICATION_UPDATE_INTERVAL, CHANNEL_ID,
                R.string.exo_download_notification_channel_name, 0);
    }

    // 1 when this process has foreground importance (100), else 0
    private static int getImportance() {
        ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(processInfo);
        return processInfo.importance == 100 ? 1 : 0;
    }

    @Override
    protected DownloadManager getDownloadManager() {
        // Reads the downloadManager field of whatever DownloadCacheProvider.get returns for this
        // service.
        return DownloadCacheProvider.get(this).downloadManager;
    }

    @Override
    protected Scheduler getScheduler() {
        return null;
    }

    @Override
    protected Notification getForegroundNotification(List<Download> downloads, int notMetRequirements) {
        // Builds a progress notification with the system download icon, no content intent and no
        // message, from the current downloads and unmet requirements.
        return new DownloadNotificationHelper(this, CHANNEL_ID).buildProgressNotification(this,
                android.R.drawable.stat_sys_download, null, null, downloads, notMetRequirements);
    }
}
