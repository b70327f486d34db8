/*
 * Background worker that uploads stored crash records. doWork reads every crash_log row into
 * CrashLogEntry objects while tracking the highest rowid, then builds one JSON object per entry
 * combining the stored fields with device, build, install and session details gathered at upload
 * time, and passes the array to uploadCrashLogs. Using the highest rowid read as the delete bound
 * means rows inserted after the query stay. Every path that finishes returns success to
 * WorkManager, so a failed upload waits for the next run.
 */
package com.ralronia.aegis.workers;

import androidx.work.ListenableWorker;

import session.SdkSession;

import db.DatabaseHelper;

import app.vdo.player.PlayerUtils;

import records.CrashLogEntry;

import device.DeviceInfo;

import android.app.UiModeManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one JSON record per stored crash as an array, and deletes the rows read only after the
 * server answers 200.
 */
public class CrashLogSyncer extends Worker {
    public CrashLogSyncer(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
    }

    @Override
    public final ListenableWorker.Result doWork() {
        Context context = getApplicationContext();
        DatabaseHelper databaseHolder = DatabaseHelper.getInstance(context);
        // rowid is requested explicitly so each row's SQLite id is available for the delete bound.
        Cursor cursor = databaseHolder.openHelper.getReadableDatabase().query("crash_log", new String[]{"stacktrace", "timestamp", "crash_data", "is_handled", "sdk_version", "rowid"}, null, null, null, null, null);
        ArrayList entries = new ArrayList();
        long lastRowId = 0;
        try {
            while(cursor.moveToNext()) {
                String stacktrace = cursor.getString(cursor.getColumnIndexOrThrow("stacktrace"));
                String timestamp = cursor.getString(cursor.getColumnIndexOrThrow("timestamp"));
                String crashData = cursor.getString(cursor.getColumnIndexOrThrow("crash_data"));
                boolean handled = true;
                // Only a stored value of exactly 1 counts as handled; 0, 2 or any other integer
                // gives false.
                if(cursor.getInt(cursor.getColumnIndexOrThrow("is_handled")) != 1) {
                    handled = false;
                }
                String sdkVersion = cursor.getString(cursor.getColumnIndexOrThrow("sdk_version"));
                CrashLogEntry crashLogEntry = new CrashLogEntry();
                crashLogEntry.stacktrace = stacktrace;
                crashLogEntry.timestamp = timestamp;
                crashLogEntry.crashData = crashData;
                crashLogEntry.handled = handled;
                crashLogEntry.sdkVersion = sdkVersion;
                entries.add(crashLogEntry);
                // Rows with rowid 3, 7 and 5 leave lastRowId at 7, so the later delete removes
                // rowid 7 and below; with no rows it stays 0.
                lastRowId = Math.max(lastRowId, cursor.getLong(cursor.getColumnIndexOrThrow("rowid")));
            }
        }
        catch(Throwable throwable) {
            // Closes the cursor on any read failure and rethrows, so no partial batch is uploaded.
            if(cursor != null) {
                cursor.close();
            }
            throw throwable;
        }
        cursor.close();
        String deviceId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        String packageName = context.getPackageName();
        JSONArray crashes = new JSONArray();
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        // Upload time is formatted in UTC with a literal Z suffix and the US locale, so its digits
        // and layout do not depend on device settings.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd\'T\'HH:mm:ss\'Z\'", Locale.US);
        dateFormat.setTimeZone(timeZone);
        String uploadTime = dateFormat.format(new Date());
        JSONObject toolkit;
        try {
            // Version info is optional: any exception leaves toolkit null and the field is omitted
            // from each record.
            toolkit = PlayerUtils.INSTANCE.getPlayerVersionInfo();
        }
        catch(Exception e) {
            Log.e("com.ralronia.aegis.workers.CrashLogSyncer", Log.getStackTraceString(e));
            toolkit = null;
        }
        for(Object entry: entries) {
            // One JSON object per crash entry
            JSONObject crash = new JSONObject();
            try {
                crash.put("device_id", deviceId);
                crash.put("package_name", packageName);
                crash.put("sdk_version", ((CrashLogEntry)entry).sdkVersion);
                crash.put("dev", DeviceInfo.device);
                crash.put("man", DeviceInfo.manufacturer);
                crash.put("model", DeviceInfo.model);
                crash.put("brand", DeviceInfo.brand);
                crash.put("prod", DeviceInfo.product);
                // Mode type 4 is recorded as "television", anything else as "mobile".
                crash.put("type", (((UiModeManager)context.getSystemService("uimode")).getCurrentModeType() == 4 ? "television" : "mobile"));
                String primaryAbi = null;
                try {
                    // Any exception, such as an empty ABI list, leaves primaryAbi null.
                    primaryAbi = Build.SUPPORTED_ABIS[0];
                }
                catch(Exception ignored) {
                }
                // A missing value is sent as "NULLSTR" and a present one is cut to at most 20
                // characters; "arm64-v8a", at 9 characters, is sent whole.
                crash.put("primary_abi", (primaryAbi == null ? "NULLSTR" : primaryAbi.substring(0, Math.min(primaryAbi.length(), 20))));
                String secondaryAbi = null;
                try {
                    // A device listing a single ABI throws at index 1, which is caught and leaves
                    // the value null.
                    secondaryAbi = Build.SUPPORTED_ABIS[1];
                }
                catch(Exception ignored) {
                }
                crash.put("secondary_abi", (secondaryAbi == null ? "NULLSTR" : secondaryAbi.substring(0, Math.min(secondaryAbi.length(), 20))));
                boolean debug;
                try {
                    // Reads the static DEBUG field of the app's BuildConfig class by reflection;
                    // if the class or field cannot be found the record says debug is true.
                    debug = Class.forName(context.getPackageName() + ".BuildConfig").getField("DEBUG").getBoolean(null);
                }
                catch(Exception ignored) {
                    debug = true;
                }
                crash.put("is_debug", debug);
                // is_signed is true when bit value 2 of the application flags is clear.
                crash.put("is_signed", (context.getApplicationInfo().flags & 2) == 0);
                String vendor = "NA";
                try {
                    // The installer package name is mapped through DeviceInfo.getVendorName; any
                    // exception keeps "NA".
                    String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                    vendor = DeviceInfo.getVendorName(installer);
                }
                catch(Exception ignored) {
                }
                crash.put("vendor", vendor);
                crash.put("api_level", Build.VERSION.SDK_INT);
                crash.put("stack_trace", ((CrashLogEntry)entry).stacktrace);
                crash.put("crash_time", ((CrashLogEntry)entry).timestamp);
                crash.put("crash_data", ((CrashLogEntry)entry).crashData);
                crash.put("upload_time", uploadTime);
                crash.put("is_handled", ((CrashLogEntry)entry).handled);
                // The session id is read when the record is built, not stored with the crash.
                crash.put("sdkSessionId", SdkSession.current().id);
                if(toolkit != null) {
                    crash.put("toolkit", toolkit);
                }
                crashes.put(crash);
            }
            catch(JSONException e) {
                Log.e("com.ralronia.aegis.workers.CrashLogSyncer", e.getLocalizedMessage());
            }
        }
        // No rows, or no record built without error, means nothing is posted.
        if(crashes.length() == 0) {
            return ListenableWorker.Result.success();
        }
        try {
            // The rows read are deleted only when the upload returns true; a false result or an
            // IOException keeps them.
            if(CrashLogSyncer.uploadCrashLogs(crashes)) {
                databaseHolder.openHelper.getReadableDatabase().execSQL("delete from crash_log where rowid <= ?", new Object[]{lastRowId});
            }
        }
        catch(IOException e) {
            Log.e("com.ralronia.aegis.workers.CrashLogSyncer", e.getLocalizedMessage());
        }
        return ListenableWorker.Result.success();
    }

    /**
     * Posts the array as UTF-8 JSON to /api/crash/log under the aegis.stats.base property, or the
     * built-in host when unset. Status 200 returns true after logging the body; any other status
     * logs the code and returns false; connection failures surface as IOException.
     */
    public static boolean uploadCrashLogs(JSONArray crashes) throws IOException {
        HttpURLConnection connection = (HttpURLConnection)new URL(System.getProperty("aegis.stats.base", "https://stats.example") + "/api/crash/log").openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json");
        OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
        writer.write(crashes.toString());
        writer.flush();
        writer.close();
        connection.connect();
        // getResponseCode sends the already written body and blocks until the status arrives.
        int responseCode = connection.getResponseCode();
        if(responseCode == 200) {
            InputStream inputStream = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder response = new StringBuilder();
            while(true) {
                String line = reader.readLine();
                if(line == null) {
                    break;
                }
                response.append(line);
            }
            reader.close();
            Log.i("com.ralronia.aegis.workers.CrashLogSyncer", "response: " + response.toString());
            return true;
        }
        Log.e("com.ralronia.aegis.workers.CrashLogSyncer", "error response code = " + responseCode);
        return false;
    }
}
