package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.download3.OfflineInfo;
import media.MediaMetadata;
import storage.PlaybackDatabase;

/**
 * The SDK database's queries for downloads (offline_vdos, deletion_entry) and crash reports
 * (crash_log); the tables are in PlaybackDatabase.
 */
public final class DatabaseHelper {
    public static final String SDK_VERSION = "1.28.9";
    private static DatabaseHelper instance;

    public final SQLiteOpenHelper openHelper;

    private DatabaseHelper(Context context) {
        openHelper = PlaybackDatabase.getInstance(context);
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    public long insert(String table, ContentValues values) {
        return openHelper.getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public int delete(String table, String where, String[] args) {
        return openHelper.getWritableDatabase().delete(table, where, args);
    }

    public String queryValue(ColumnQuery query) {
        try (Cursor cursor = openHelper.getReadableDatabase().query("offline_vdos", new String[]{query.column},
                "mediaId = ?", query.args, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public String getKeySetId(String mediaId) throws org.json.JSONException {
        return queryValue(new ColumnQuery("keySetId", new String[]{mediaId}));
    }

    public String getLicenseUrl(String mediaId) {
        return queryValue(new ColumnQuery("licenseUrl", new String[]{mediaId}));
    }

    /** Ids waiting in deletion_entry for DeleteOfflineMediaWorker. */
    public List<String> getPendingIds() {
        ArrayList<String> ids = new ArrayList<>();
        try (Cursor cursor = openHelper.getReadableDatabase().query("deletion_entry", new String[]{"mediaId"},
                "canDelete = 1", null, null, null, null)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        }
        return ids;
    }

    /** Rows of offline_vdos (all of them when mediaIds is null). */
    public List<OfflineInfo> getDownloadStatuses(String[] mediaIds) {
        ArrayList<OfflineInfo> statuses = new ArrayList<>();
        try (Cursor cursor = openHelper.getReadableDatabase().query("offline_vdos",
                new String[]{"mediaId", "title", "filePath", "status", "totalSize"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                String mediaId = cursor.getString(0);
                if (mediaIds != null && !java.util.Arrays.asList(mediaIds).contains(mediaId)) {
                    continue;
                }
                long size = cursor.getLong(4);
                statuses.add(new OfflineInfo(new MediaMetadata(1, mediaId, cursor.getString(1), null, 0), cursor.getString(2),
                        cursor.getInt(3), 0, null, 0, size, size, 100, null, true, null));
            }
        }
        return statuses;
    }

    /** Stores a crash or handled error in crash_log for CrashLogSyncer. */
    public void reportError(Throwable throwable, String crashData, boolean handled) {
        ContentValues values = new ContentValues();
        values.put("stacktrace", Log.getStackTraceString(throwable));
        values.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        values.put("crash_data", crashData);
        values.put("is_handled", handled ? 1 : 0);
        values.put("sdk_version", SDK_VERSION);
        openHelper.getWritableDatabase().insert("crash_log", null, values);
    }
}
