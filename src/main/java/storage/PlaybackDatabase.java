package storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Pair;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The player's own database: resume positions (auto_resume), metadata cache (media_item_detail),
 * downloaded videos (offline_vdos), deferred deletions (deletion_entry), crash reports (crash_log)
 * and API usage counts (usage_log).
 */
public final class PlaybackDatabase extends SQLiteOpenHelper {
    private static PlaybackDatabase instance;

    private final Context context;

    private PlaybackDatabase(Context context) {
        super(context, "vdo_player.db", null, 1);
        this.context = context;
    }

    public static synchronized PlaybackDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new PlaybackDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE auto_resume (mediaId TEXT PRIMARY KEY, position TEXT, last_played_at TEXT, resumable INTEGER DEFAULT 1)");
        db.execSQL("CREATE TABLE media_item_detail (media_Id TEXT PRIMARY KEY, cs_session_id TEXT, meta_data TEXT, b64Annotations TEXT)");
        db.execSQL("CREATE TABLE offline_vdos (mediaId TEXT PRIMARY KEY, filePath TEXT, manifest TEXT, title TEXT, dlIdentifiers TEXT,"
                + " keySetId TEXT, licenseUrl TEXT, status INTEGER, totalSize INTEGER)");
        db.execSQL("CREATE TABLE deletion_entry (mediaId TEXT PRIMARY KEY, canDelete INTEGER)");
        db.execSQL("CREATE TABLE crash_log (stacktrace TEXT, timestamp TEXT, crash_data TEXT, is_handled INTEGER, sdk_version TEXT)");
        db.execSQL("CREATE TABLE usage_log (method_name TEXT, class_name TEXT, count INTEGER)");
        db.execSQL("CREATE TABLE pre_cache_album_art (meta_url TEXT, language_code TEXT, meta_data TEXT)");
        db.execSQL("CREATE TABLE offline_keys (keyId TEXT PRIMARY KEY, released INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The stored position (as text) and when it was last played, or null when none is stored. */
    public Pair<String, Date> getResumeEntry(String mediaId) {
        if (mediaId == null) {
            return null;
        }
        try (Cursor c = getReadableDatabase().query("auto_resume", new String[]{"position", "last_played_at"},
                "mediaId = ? AND resumable = 1", new String[]{mediaId}, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            Date played;
            try {
                played = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(c.getString(1));
            } catch (ParseException | NullPointerException e) {
                played = new Date(0);
            }
            return Pair.create(c.getString(0), played);
        }
    }

    public long insert(String table, ContentValues values) {
        return getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void savePosition(String mediaId, String position) {
        ContentValues cv = new ContentValues();
        cv.put("mediaId", mediaId);
        cv.put("position", position);
        cv.put("last_played_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
        insert("auto_resume", cv);
    }

    public void setResumable(String mediaId, boolean resumable) {
        ContentValues cv = new ContentValues();
        cv.put("resumable", resumable ? 1 : 0);
        getWritableDatabase().update("auto_resume", cv, "mediaId = ?", new String[]{mediaId});
    }

    /** The stored licence key (keySetId) of a downloaded video, or null. */
    public String keyFor(String mediaId) {
        try (Cursor c = getReadableDatabase().query("offline_vdos", new String[]{"keySetId"}, "mediaId = ?", new String[]{mediaId}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** A field ("dlspec", "extras") of the stored data of the download args[0], or null. */
    public String query(app.work.WorkSpecWriter spec) throws java.io.IOException, org.json.JSONException {
        androidx.media3.exoplayer.offline.Download download = offline.DownloadCacheProvider.get(context).downloadIndex.getDownload(spec.args[0]);
        if (download == null) {
            return null;
        }
        org.json.JSONObject data = new org.json.JSONObject(new String(download.request.data, java.nio.charset.StandardCharsets.UTF_8));
        return data.has(spec.field) ? data.getString(spec.field) : null;
    }

    /** The manifest path (filePath/manifest) of a downloaded video, or null. */
    public String offlineManifest(String mediaId) {
        try (Cursor c = getReadableDatabase().query("offline_vdos", new String[]{"filePath", "manifest"},
                "mediaId = ?", new String[]{mediaId}, null, null, null)) {
            if (!c.moveToFirst() || c.isNull(0) || c.isNull(1)) {
                return null;
            }
            return c.getString(0) + java.io.File.separator + c.getString(1);
        }
    }

    public int delete(String table, String where, String[] args) {
        return getWritableDatabase().delete(table, where, args);
    }

    /** Marks a downloaded video's licence key as released (not in use) or in use. */
    public void markKey(String key, boolean released) {
        if (key == null) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("keyId", key);
        cv.put("released", released ? 1 : 0);
        insert("offline_keys", cv);
    }
}
