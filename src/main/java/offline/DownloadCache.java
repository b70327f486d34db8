package offline;

import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;

import androidx.media3.database.StandaloneDatabaseProvider;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.cache.NoOpCacheEvictor;
import androidx.media3.datasource.cache.SimpleCache;
import androidx.media3.exoplayer.offline.Download;
import androidx.media3.exoplayer.offline.DownloadCursor;
import androidx.media3.exoplayer.offline.DownloadHelper;
import androidx.media3.exoplayer.offline.DownloadIndex;
import androidx.media3.exoplayer.offline.DownloadManager;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;

import app.download.DownloadTracker;
import app.download3.OfflineInfo;
import bridge.DownloadNotifier;
import listeners.DownloadEventListener;

/**
 * The media3 download manager with its cache and index, the latest Download of each request, and
 * the tracker of the download being prepared.
 */
public final class DownloadCache {
    public final Context context;
    public final SimpleCache cache;
    public final DataSource.Factory dataSourceFactory;
    public final DownloadManager downloadManager;
    public final DownloadIndex downloadIndex;
    public final DefaultTrackSelector.Parameters trackSelector;
    public final CopyOnWriteArraySet<DownloadEventListener> listeners = new CopyOnWriteArraySet<>();
    public final HashMap<Uri, Download> downloads = new HashMap<>();
    public final HashMap<String, Download> players = new HashMap<>();
    public final DownloadNotifier notifier = new DownloadNotifier();
    /** Set by VdoDownloadManager.startDownload (forceKeyRequest): fetch an offline licence first. */
    public volatile boolean drmEnabled;
    public volatile DownloadTracker pendingDownload;

    public DownloadCache(Context context) {
        this.context = context;
        StandaloneDatabaseProvider databaseProvider = new StandaloneDatabaseProvider(context);
        cache = new SimpleCache(new File(context.getFilesDir(), DownloadCacheProvider.NAME), new NoOpCacheEvictor(),
                databaseProvider);
        dataSourceFactory = new DefaultHttpDataSource.Factory().setUserAgent("VdoDownloadManager");
        downloadManager = new DownloadManager(context, databaseProvider, cache, dataSourceFactory,
                Executors.newFixedThreadPool(2));
        downloadIndex = downloadManager.getDownloadIndex();
        trackSelector = DownloadHelper.getDefaultTrackSelectorParameters(context);
        downloadManager.addListener(new DownloadManager.Listener() {
            @Override
            public void onDownloadChanged(DownloadManager manager, Download download, Exception finalException) {
                downloads.put(download.request.uri, download);
                players.put(download.request.id, download);
                DownloadTracker tracker = pendingDownload;
                if (tracker != null) {
                    tracker.onDownloadChanged(download.request.id);
                }
            }

            @Override
            public void onDownloadRemoved(DownloadManager manager, Download download) {
                downloads.remove(download.request.uri);
                players.remove(download.request.id);
            }
        });
    }

    /** True when the app is not in the foreground, so the download service has to run as a foreground service. */
    public static boolean inForegroundLockThatBlocksIntent(DownloadCache cache) {
        ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(processInfo);
        return processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /**
     * Statuses of the indexed downloads with the given ids (all when ids is null); downloads being
     * removed are listed only when withRemoving is true.
     */
    public ArrayList<OfflineInfo> getStatuses(String[] ids, Boolean withRemoving) {
        ArrayList<OfflineInfo> statuses = new ArrayList<>();
        try (DownloadCursor cursor = downloadIndex.getDownloads()) {
            while (cursor.moveToNext()) {
                Download download = cursor.getDownload();
                if (ids != null && !Arrays.asList(ids).contains(download.request.id)) {
                    continue;
                }
                if (download.state == Download.STATE_REMOVING && !withRemoving) {
                    continue;
                }
                statuses.add(OfflineInfo.fromDownloadStatus(download));
            }
        } catch (IOException e) {
            android.util.Log.e("DownloadCache", "download index", e);
        }
        return statuses;
    }

    public void remove(String id) throws IOException {
        downloadManager.removeDownload(id);
    }
}
