package com.ralronia.aegis.offline.exoplayer;

import android.app.ActivityManager;

import com.ralronia.aegis.R;

import l3.s_2;

public class VdoDownloadService extends s_2 {
    public VdoDownloadService() {
        // The first argument is read from process importance once, when this instance is
        // constructed.
        super(VdoDownloadService.getImportance(), R.string.exo_download_notification_channel_name);
    }

    // 1 when this process has foreground importance (100), else 0
    private static int getImportance() {
        ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(processInfo);
        return processInfo.importance == 100 ? 1 : 0;
    }
}
