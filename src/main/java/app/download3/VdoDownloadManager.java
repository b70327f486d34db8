package app.download3;

import A.f_2;

import A8.g_2;

import H7.o_2;

import P2.A_2;
import P2.B_2;
import P2.C_2;
import P2.D_2;
import P2.E_2;
import P2.J_2;
import P2.L_2;
import P2.i_2;
import P2.x_2;
import P2.z;

import Q7.O_2;
import Q7.Q_2;
import Q7.l0_2;

import R.p_2;

import Y2.l;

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

import db.DatabaseHelper;

import e3.F_2;
import e3.j_2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

import listener.ListenerEntry;

import media.Track;

import app.ui.textinput.t_2;

import offline.DownloadCache;
import offline.DownloadCacheProvider;
import offline.PreparedDownload;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import query.DownloadQuery;

import url.MediaUrls;

import util.StringUtil;

/**
 * Process-wide manager. Queries run on one HandlerThread and deletions on a second one, so a long
 * delete does not hold up queries.
 */
public final class VdoDownloadManager {

	public static VdoDownloadManager instance;

	public final CopyOnWriteArraySet<ListenerEntry> listeners;
	public final Context appContext;
	public final DownloadCache cache;
	public final Handler workHandler, mainHandler, deleteHandler;
	public final f_2 prefs;
	public volatile boolean closed = false;

    public final DownloadStatusDispatcher statusDispatcher = new DownloadStatusDispatcher(this);

	/**
	 * synchronized so that concurrent first calls still create a single instance.
	 */
	public static synchronized VdoDownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new VdoDownloadManager(context);
		}
		return instance;
	}

	public VdoDownloadManager(Context context) {
		// The application context is kept so the singleton holds no Activity.
		appContext = context.getApplicationContext();
        VdoCrashlytics.initialize(appContext);
        listeners = new CopyOnWriteArraySet<>();
		mainHandler = new Handler(Looper.getMainLooper());
		HandlerThread workThread = new HandlerThread("VdoDownloadManager");
		workThread.start();
		workHandler = new Handler(workThread.getLooper());
        HandlerThread deleteThread = new HandlerThread("VdoDownloadManager-DEL");
        deleteThread.start();
        deleteHandler = new Handler(deleteThread.getLooper());
        cache = DownloadCacheProvider.get(appContext);
        prefs = f_2.w(appContext);
        deleteHandler.post(new p_2(this, 15));
    }

    /**
     * Gathers ids from "dmsIds": manf, then the pos, aud and vid arrays. Negative ids are dropped,
     * the -1 default for a missing manf included. E.g. {"manf":5,"pos":[7,-1]} gives {5,7}. Empty
     * input gives an empty set, and a missing "dmsIds" throws JSONException.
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
     * Children go before their directory, since a non-empty directory cannot be deleted. A failed
     * delete is ignored.
     */
    public static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            for (File child : file.listFiles())
                deleteRecursively(child);
        }
        boolean success = file.delete();
        if (!success) {
            char[] chars = StringUtil.CHARS;
        }
    }

	/**
	 * Mode 1 returns database rows plus cache entries. new Handler() binds to the calling thread's
	 * Looper, so the caller needs one and gets its results there.
	 */
	public final void queryStoredDownloads(DownloadQuery request, ResultCallback callback) {
        prefs.y();
        final Handler handler = new Handler();
        workHandler.post(new QueryTask(this, request, handler, callback, 1));
	}

    /**
     * quit() runs in finally, so the session is shut down even when the release throws.
     */
    public static void releaseLicense(String licenseUrl, byte[] keySetId) throws e3.f_2 {
        String drmUserAgent = "VdoDownloadManager";
        o_2 drmProvider = new o_2(3, (byte) 0);
        drmProvider.e = drmUserAgent;
        F_2 sessionMgr = F_2.d(licenseUrl, drmProvider, new j_2());
        try {
            synchronized (sessionMgr) {
                sessionMgr.b(3, keySetId, F_2.f);
            }
        } finally {
            sessionMgr.c.quit();
        }
    }

	/**
	 * Key set and license URL are read first because their database row is deleted before the
	 * license is released. Each step catches its own errors so that the later steps still run.
	 */
	public final void removeDownload(DatabaseHelper dbHelper, String saveId) {
        byte[] keySetId = null;
        String offlineLicenseUrl = null;
        try {
            String fetchedData = dbHelper.getKeySetId(saveId);
            if (fetchedData != null && !fetchedData.isEmpty()) {
                keySetId = Base64.decode(fetchedData, Base64.DEFAULT);
            }
            offlineLicenseUrl = dbHelper.getLicenseUrl(saveId);
        } catch (JSONException | SQLiteException | IllegalStateException | IllegalArgumentException e) {
            Log.getStackTraceString(e);
            char[] chars = StringUtil.CHARS;
        }

        // remove All Dead Download Ids
        HashSet<Long> deadDownloadIds = new HashSet<>();
        String dmsIds = dbHelper.queryValue(new O4.c_2(9, "dlIdentifiers", new String[] {saveId}, false));
        if (!StringUtil.isEmpty(dmsIds)) {
            try {
                deadDownloadIds = parseDownloadIds(dmsIds);
            } catch (JSONException e) {
                Log.getStackTraceString(e);
                char[] chars = StringUtil.CHARS;
            }
            // After a parse failure the set stays empty and no system downloads are removed.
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
                char[] chars = StringUtil.CHARS;
                DownloadManager manager = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
                manager.remove(ids);
            }
        }

        // remove files
        try {
            String filePath = dbHelper.queryValue(new O4.c_2(9, "filePath", new String[] {saveId}, false));
            if (StringUtil.isEmpty(filePath)) {
                filePath = null;
            }
            // Files are deleted only when the path contains saveId, e.g. ".../abc123/video" for
            // saveId "abc123".
            if (!StringUtil.isEmpty(filePath) && !StringUtil.isEmpty(saveId) && filePath.contains(saveId)) { // proceed only if folder is inside a saveId folder
                File file = new File(filePath);
                deleteRecursively(file);
            }
        } catch (Exception e) {
            Log.getStackTraceString(e);
            char[] chars = StringUtil.CHARS;
        }

        // remove db
        try {
            dbHelper.delete("offline_vdos", "mediaId = ?", new String[]{saveId});
        } catch (SQLiteException | IllegalStateException e) {
            Log.getStackTraceString(e);
            char[] chars = StringUtil.CHARS;
        }

        // remove license
        if (keySetId == null || keySetId.length == 0 || StringUtil.isEmpty(offlineLicenseUrl)) {
            return;
        }
        try {
            releaseLicense(offlineLicenseUrl, keySetId);
        } catch (Exception e) {
            Log.getStackTraceString(e);
            char[] chars = StringUtil.CHARS;
        }
	}

    /**
     * Mode 0 returns cache entries only.
     */
    public final void queryDownloads(DownloadQuery request, ResultCallback callback) {
        prefs.y();
        final Handler handler = new Handler();
        workHandler.post(new QueryTask(this, request, handler, callback, 0));
    }

    /**
     * Accepts one or two tracks, with at most one audio (type 1) and one video (type 2). It then
     * stores a prepared download in the cache rather than starting one here.
     */
    public final void startDownload(t_2 downloadSpec, boolean forceKeyRequest) {
        O4.c_2 downloadSpecInternal = (O4.c_2) downloadSpec.a;
        int[] trackIndices = (int[]) downloadSpecInternal.c;
        if (trackIndices.length > 2) {
            throw new IllegalArgumentException("Two tracks are allowed at most");
        }
        if (trackIndices.length == 0) {
            throw new IllegalArgumentException("No tracks found to download");
        }
        int videoCount = 0;
        int audioCount = 0;
        for (int i : trackIndices) {
            int type = ((Track[]) ((g_2) downloadSpecInternal.b).d)[i].type;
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
        l downloadHelper = new l(context.getApplicationContext());
        downloadHelper.b.b = 1;
        downloadHelper.c = 0;
        g_2 dMediaInfo = (g_2) downloadSpecInternal.b;
        A_2 m = new A_2(i_2.d);
        String licenseUrl = (String) dMediaInfo.h;
        String mediaId = (String) dMediaInfo.b;
        B_2 noDrmConfig = null;
        E_2 localConfig = null;
        m.e = licenseUrl == null ? null : Uri.parse(licenseUrl);
        B_2 drmConfig = new B_2(m);
        Uri manifestUri = Uri.parse((String) dMediaInfo.f);
        Uri mediaUri;
        try {
            // A missing token, bad JSON or any other failure is reported and falls back to the
            // manifest URI; a null result from build falls back the same way.
            String token = new JSONObject((String) dMediaInfo.j).getString("token");
            String signature = (String) dMediaInfo.e;
            mediaUri = MediaUrls.build(context, mediaId, signature, token);
            if (mediaUri == null) {
                mediaUri = manifestUri;
            }
        } catch (Exception e) {
            DatabaseHelper.getInstance(context).reportError(e, null, true);
            mediaUri = manifestUri;
        }
        x_2 clippingBuilder = new x_2();
        O_2 defaultList = Q_2.b;
        l0_2 emptyKeys = l0_2.e;
        List subtitles = Collections.emptyList();
        l0_2 emptyList = l0_2.e;
        C_2 liveBuilder = new C_2();
        P2.F_2 requestMetadata = P2.F_2.d;
        A_2 drmBuilder = drmConfig.a();
        Uri drmLicenseUri = (Uri) drmBuilder.e;
        UUID drmUuid = (UUID) drmBuilder.d;
        // a license uri needs a DRM scheme
        S2.c_2.k(drmLicenseUri == null || drmUuid != null);
        if (mediaUri != null) {
            localConfig = new E_2(mediaUri, null, drmUuid != null ? new B_2(drmBuilder) : noDrmConfig, null, subtitles, null,
                    emptyList, null, -9223372036854775807L);
        }
        J_2 mediaItem = new J_2(mediaId, new z(clippingBuilder), localConfig, new D_2(liveBuilder), L_2.J, requestMetadata);
        DownloadCache cache = this.cache;
        cache.forceKeyRequest = forceKeyRequest;
        // localConfig is set here, because mediaUri is at least manifestUri by this point.
        l3.c_2 existing = (l3.c_2) cache.downloads.get(localConfig.a);
        // An existing entry in any state but 4 is removed before the new download is prepared; a
        // state-4 entry is left alone.
        if (existing != null && existing.b != 4) {
            try {
                cache.remove(existing.a.a);
            } catch (IOException e) {
                Log.getStackTraceString(e);
                char[] chars = StringUtil.CHARS;
            }
        }
        cache.pendingDownload = new PreparedDownload(cache, l3.i_2.c(cache.context, mediaItem, downloadHelper, cache.dataSourceFactory), downloadSpec);
    }
}
