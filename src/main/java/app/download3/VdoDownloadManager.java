/*
 * Central object for offline downloads: it owns the download cache, the listener set and handlers
 * for the main, work and delete threads. Queries pass the ThreadGuard check and are handed to
 * QueryTask on the work thread, which answers on a handler of the calling thread. startDownload
 * checks the track selection and installs a DownloadTracker as the cache's pending download.
 * deleteDownloads calls removeDownload for each id, which clears system download ids, files, the
 * database row and the licence in that order, and then drops the cached media.
 */
package app.download3;

import android.app.DownloadManager;
import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.ralronia.aegis.VdoCrashlytics;

import db.ColumnQuery;
import db.DatabaseHelper;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.drm.DrmSession;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.media3.exoplayer.drm.OfflineLicenseHelper;
import androidx.media3.exoplayer.offline.Download;
import androidx.media3.exoplayer.offline.DownloadHelper;

import app.download.DownloadSpecHolder;
import app.download.DownloadTracker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

import listener.ListenerEntry;

import model.Track;

import offline.DownloadCache;
import offline.DownloadCacheProvider;
import spec.DownloadSpec;
import support.SelectionHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import query.DownloadQuery;

import url.MediaUrls;

import util.StringUtil;

public final class VdoDownloadManager {

	/**
	 * Created lazily by getInstance under the class lock; the public constructor can still create
	 * further instances.
	 */
	public static VdoDownloadManager instance;

	/**
	 * A copy-on-write set, so DownloadStatusDispatcher iterates a snapshot and listeners added
	 * during a dispatch are not visited in that pass.
	 */
	public final CopyOnWriteArraySet<ListenerEntry> listeners;
	public final Context appContext;
	public final DownloadCache cache;
	public final Handler workHandler, mainHandler, deleteHandler;
	public final ThreadGuard uiHelper;
	public volatile boolean closed = false;
	public boolean registered = false;
	/**
	 * Field initializers hand this manager to the scheduler and dispatcher before the constructor
	 * body assigns the other final fields; DownloadStatusDispatcher only stores the reference.
	 */
	public final StatusScheduler scheduler = new StatusScheduler(this);

    public final DownloadStatusDispatcher statusDispatcher = new DownloadStatusDispatcher(this);

	public static synchronized VdoDownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new VdoDownloadManager(context);
		}
		return instance;
	}

	public VdoDownloadManager(Context context) {
		// Keeps the application context rather than the caller's, so an Activity passed in is not
		// retained.
		appContext = context.getApplicationContext();
        VdoCrashlytics.initialize(appContext);
        listeners = new CopyOnWriteArraySet<>();
		mainHandler = new Handler(Looper.getMainLooper());
		// Two HandlerThreads: queries run on workThread, deletions on a separate thread, so a long
		// deletion does not delay a query.
		HandlerThread workThread = new HandlerThread("VdoDownloadManager");
		workThread.start();
		workHandler = new Handler(workThread.getLooper());
        HandlerThread deleteThread = new HandlerThread("VdoDownloadManager-DEL");
        deleteThread.start();
        deleteHandler = new Handler(deleteThread.getLooper());
        cache = DownloadCacheProvider.get(appContext);
        uiHelper = new ThreadGuard();
        // Pending deletions are posted last, after the cache and all handlers are assigned.
        deleteHandler.post(new PendingDeletionTask(this));
    }

    /**
     * Reads the Android DownloadManager ids stored under dmsIds: manf first, then the pos, aud and
     * vid arrays. Negative ids, including the -1 used when manf is missing, are dropped and
     * duplicates collapse; manf 5, pos [7], vid [-1, 9, 7] gives {5, 7, 9}. An empty string
     * returns an empty set; malformed JSON or a missing dmsIds object throws JSONException.
     */
    public static HashSet<Long> parseDownloadIds(String dataString) throws JSONException {
        HashSet<Long> dlIds = new HashSet<>();
        if (StringUtil.isEmpty(dataString)) {
            return dlIds;
        }
        ArrayList<Long> dlIdArrayList = new ArrayList<>();
        JSONObject dlIDsJson = new JSONObject(dataString).getJSONObject("dmsIds");
        long manf = dlIDsJson.optLong("manf", -1L);
        dlIdArrayList.add(manf);
        JSONArray posters = dlIDsJson.optJSONArray("pos");
        if (posters != null) {
            for (int k = 0; k < posters.length(); k++) {
                dlIdArrayList.add(posters.getLong(k));
            }
        }
        JSONArray audios = dlIDsJson.optJSONArray("aud");
        if (audios != null) {
            for (int k = 0; k < audios.length(); k++) {
                dlIdArrayList.add(audios.getLong(k));
            }
        }
        JSONArray videos = dlIDsJson.optJSONArray("vid");
        if (videos != null) {
            for (int k = 0; k < videos.length(); k++) {
                dlIdArrayList.add(videos.getLong(k));
            }
        }
        for (long dlId : dlIdArrayList) {
            if (dlId >= 0) {
                dlIds.add(dlId);
            }
        }
        return dlIds;
    }

    /**
     * Deletes children before their directory, since File.delete does not remove a non-empty
     * directory; the delete results are not checked.
     */
    public static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            for (File child : file.listFiles())
                deleteRecursively(child);
        }
        file.delete();
    }

	public final void queryStoredDownloads(DownloadQuery request, ResultCallback callback) {
        uiHelper.check();
        // new Handler() binds to the calling thread's Looper, so the callback runs on the thread
        // that called this method, and that thread must have a Looper.
        final Handler handler = new Handler();
        // Mode 1 makes QueryTask merge database rows with cache statuses.
        workHandler.post(new QueryTask(this, request, handler, callback, 1));
	}

    /**
     * Releases a Widevine offline key set through the licence URL; the helper is released in
     * finally even when the release throws.
     */
    public static void releaseLicense(String licenseUrl, byte[] keySetId) throws DrmSession.DrmSessionException {
        String drmUserAgent = "VdoDownloadManager";
        DefaultHttpDataSource.Factory drmProvider = new DefaultHttpDataSource.Factory();
        drmProvider.setUserAgent(drmUserAgent);
        OfflineLicenseHelper sessionMgr = OfflineLicenseHelper.newWidevineInstance(licenseUrl, drmProvider, new DrmSessionEventListener.EventDispatcher());
        try {
            synchronized (sessionMgr) {
                sessionMgr.releaseLicense(keySetId);
            }
        } finally {
            sessionMgr.release();
        }
    }

	/**
	 * Licence data is read first, because the key set id and URL come from the row deleted further
	 * down. Most later steps catch their own errors, so one failing step does not stop the rest.
	 */
	public final void removeDownload(DatabaseHelper dbHelper, String saveId) {
        byte[] keySetId = null;
        String offlineLicenseUrl = null;
        try {
            String fetchedData = dbHelper.getKeySetId(saveId);
            if (fetchedData != null && !fetchedData.isEmpty()) {
                // The key set id is stored Base64-encoded; a bad encoding throws
                // IllegalArgumentException, caught below, which leaves keySetId null so no licence
                // is released.
                keySetId = Base64.decode(fetchedData, Base64.DEFAULT);
            }
            offlineLicenseUrl = dbHelper.getLicenseUrl(saveId);
        } catch (JSONException | SQLiteException | IllegalStateException | IllegalArgumentException e) {
            Log.getStackTraceString(e);
        }

        // remove All Dead Download Ids
        HashSet<Long> deadDownloadIds = new HashSet<>();
        // dlIdentifiers holds the JSON read by parseDownloadIds; a parse error leaves the set
        // empty, and then nothing is cancelled.
        String dmsIds = dbHelper.queryValue(new ColumnQuery("dlIdentifiers", new String[] {saveId}));
        if (!StringUtil.isEmpty(dmsIds)) {
            try {
                deadDownloadIds = parseDownloadIds(dmsIds);
            } catch (JSONException e) {
                Log.getStackTraceString(e);
            }
            long[] ids = new long[deadDownloadIds.size()];
            if (deadDownloadIds.size() == 0) {
                ids = new long[0];
            } else {
                Object[] array = deadDownloadIds.toArray();
                for (int k = 0; k < ids.length; k++) {
                    ids[k] = (long) array[k];
                }
            }
            if (ids.length != 0) {
                DownloadManager manager = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
                // Cancels those entries and removes them from the system DownloadManager.
                manager.remove(ids);
            }
        }

        // remove files
        try {
            String filePath = dbHelper.queryValue(new ColumnQuery("filePath", new String[] {saveId}));
            if (StringUtil.isEmpty(filePath)) {
                filePath = null;
            }
            // The path must contain the saveId, such as a folder named abc123 for saveId abc123,
            // so an empty or unrelated path never leads to a recursive delete.
            if (!StringUtil.isEmpty(filePath) && !StringUtil.isEmpty(saveId) && filePath.contains(saveId)) { // proceed only if folder is inside a saveId folder
                File file = new File(filePath);
                deleteRecursively(file);
            }
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }

        // remove db
        try {
            // Removes the offline_vdos row whose mediaId equals saveId.
            dbHelper.delete("offline_vdos", "mediaId = ?", new String[]{saveId});
        } catch (SQLiteException | IllegalStateException e) {
            Log.getStackTraceString(e);
        }

        // remove license
        if (keySetId == null || keySetId.length == 0 || StringUtil.isEmpty(offlineLicenseUrl)) {
            return;
        }
        try {
            releaseLicense(offlineLicenseUrl, keySetId);
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
	}

    public final void queryDownloads(DownloadQuery request, ResultCallback callback) {
        uiHelper.check();
        final Handler handler = new Handler();
        workHandler.post(new QueryTask(this, request, handler, callback, 0));
    }

    /**
     * Accepts one or two selected tracks, with at most one of type 1 (audio) and one of type 2
     * (video); tracks of other types count toward neither limit.
     */
    public final void startDownload(DownloadSpecHolder downloadSpec, boolean forceKeyRequest) {
        SelectionHolder downloadSpecInternal = downloadSpec.selection;
        int[] trackIndices = downloadSpecInternal.trackIndices;
        if (trackIndices.length > 2) {
            throw new IllegalArgumentException("Two tracks are allowed at most");
        }
        if (trackIndices.length == 0) {
            throw new IllegalArgumentException("No tracks found to download");
        }
        int videoCount = 0;
        int audioCount = 0;
        for (int i : trackIndices) {
            int type = downloadSpecInternal.spec.tracks[i].type;
            if (type == 1) {
                ++audioCount;
            }
            if (type == 2) {
                ++videoCount;
            }
        }
        if (videoCount > 1) {
            throw new IllegalArgumentException("One video track is allowed at most");
        }
        if (audioCount > 1) {
            throw new IllegalArgumentException("One audio track is allowed at most");
        }

        Context context = this.appContext;
        String cacheName = DownloadCacheProvider.NAME;
        // Renderers factory for DownloadHelper, with asynchronous codec queueing forced on and
        // extension renderers turned off.
        DefaultRenderersFactory downloadHelper = new DefaultRenderersFactory(context.getApplicationContext());
        downloadHelper.forceEnableMediaCodecAsynchronousQueueing();
        downloadHelper.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF);
        DownloadSpec dMediaInfo = downloadSpecInternal.spec;
        MediaItem.DrmConfiguration.Builder m = new MediaItem.DrmConfiguration.Builder(C.WIDEVINE_UUID);
        String licenseUrl = dMediaInfo.licenseUrl;
        String mediaId = dMediaInfo.mediaId;
        m.setLicenseUri(licenseUrl == null ? null : Uri.parse(licenseUrl));
        Uri manifestUri = Uri.parse(dMediaInfo.manifestUrl);
        Uri mediaUri;
        try {
            // The media URI comes from MediaUrls, using the token from tokenJson and the spec
            // signature; a null result or any exception, which is reported, falls back to the
            // manifest URL.
            String token = new JSONObject(dMediaInfo.tokenJson).getString("token");
            String signature = dMediaInfo.signature;
            mediaUri = MediaUrls.build(context, mediaId, signature, token);
            if (mediaUri == null) {
                mediaUri = manifestUri;
            }
        } catch (Exception e) {
            DatabaseHelper.getInstance(context).reportError(e, null, true);
            mediaUri = manifestUri;
        }
        // a license uri needs a DRM scheme, which is always Widevine here
        MediaItem mediaItem = new MediaItem.Builder().setMediaId(mediaId).setUri(mediaUri).setDrmConfiguration(m.build()).build();
        MediaItem.LocalConfiguration localConfig = mediaItem.localConfiguration;
        DownloadCache cache = this.cache;
        // forceKeyRequest is stored on the shared cache, not on the request.
        cache.drmEnabled = forceKeyRequest;
        // An earlier download for the same URI is removed unless it failed, so a failed entry
        // stays in the cache while any other is replaced.
        Download existing = cache.downloads.get(localConfig.uri);
        if (existing != null && existing.state != Download.STATE_FAILED) {
            try {
                cache.remove(existing.request.id);
            } catch (IOException e) {
                Log.getStackTraceString(e);
            }
        }
        // Replaces the cache's pending download; the tracker receives the DownloadHelper and the
        // original spec holder.
        cache.pendingDownload = new DownloadTracker(cache, DownloadHelper.forMediaItem(cache.context, mediaItem, downloadHelper, cache.dataSourceFactory), downloadSpec);
    }

    /** Every download of the cache, whatever its state. */
    public final ArrayList<OfflineInfo> getAllPending() {
        // Passes null media ids with true, the same flag QueryTask uses in mode 0.
        return cache.getStatuses(null, true);
    }

    /** Deletes the given downloads: database row, files, licence and cached media. */
    public final void deleteDownloads(String[] mediaIds) {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(appContext);
        for (String mediaId : mediaIds) {
            removeDownload(dbHelper, mediaId);
            // The deletion_entry row is removed after removeDownload, and cache.remove runs last;
            // an IOException there only skips the cache removal for that id.
            dbHelper.delete("deletion_entry", "mediaId = ?", new String[]{mediaId});
            try {
                cache.remove(mediaId);
            } catch (IOException e) {
                Log.getStackTraceString(e);
            }
        }
    }
}
