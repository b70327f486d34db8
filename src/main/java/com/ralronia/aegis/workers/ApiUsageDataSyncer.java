/*
 * Background worker that reports per-method call counts. doWork reads every usage_log row into
 * UsageEntry objects, turns them into a map keyed by class name, a dot and method name, wraps that
 * with device and package details, and posts it through uploadUsageLog. The table is cleared only
 * when the upload answers 200; every path that finishes reports success to WorkManager, so a
 * failed upload is not retried by it.
 */
package com.ralronia.aegis.workers;

import androidx.work.ListenableWorker;

import db.DatabaseHelper;

import records.UsageEntry;

import device.DeviceInfo;

import util.StringUtil;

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
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiUsageDataSyncer extends Worker {
    public ApiUsageDataSyncer(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
    }

    @Override
    public final ListenableWorker.Result doWork() {
        Context context = getApplicationContext();
        DatabaseHelper databaseHolder = DatabaseHelper.getInstance(context);
        // Every row's three columns are read, with no filter or order.
        Cursor cursor = databaseHolder.openHelper.getReadableDatabase().query("usage_log", new String[]{"method_name", "class_name", "count"}, null, null, null, null, null);
        ArrayList entries = new ArrayList();
        try {
            while(cursor.moveToNext()) {
                int count = cursor.getInt(cursor.getColumnIndexOrThrow("count"));
                String methodName = cursor.getString(cursor.getColumnIndexOrThrow("method_name"));
                String className = cursor.getString(cursor.getColumnIndexOrThrow("class_name"));
                UsageEntry usageEntry = new UsageEntry();
                usageEntry.className = className;
                usageEntry.methodName = methodName;
                usageEntry.count = count;
                entries.add(usageEntry);
            }
        }
        catch(Throwable throwable) {
            // The cursor is closed on any read failure and the error rethrown, so the worker fails
            // instead of uploading a partial list.
            if(cursor != null) {
                cursor.close();
            }
            throw throwable;
        }
        cursor.close();
        JSONObject payload = new JSONObject();
        JSONObject counts = new JSONObject();
        for(Object entry: entries) {
            try {
                // Keys are className.methodName, so class Player, method play, count 3 gives
                // "Player.play": 3; a second row with the same pair overwrites the first.
                counts.put(((UsageEntry)entry).className + "." + ((UsageEntry)entry).methodName, ((UsageEntry)entry).count);
            }
            catch(JSONException e) {
                Log.getStackTraceString(e);
            }
        }
        // With no rows there is nothing to send, so the worker ends before touching the network.
        if(entries.size() == 0) {
            return ListenableWorker.Result.success();
        }
        String deviceId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        String packageName = context.getPackageName();
        try {
            payload.put("device_id", deviceId);
            payload.put("package_name", packageName);
            payload.put("sdk_version", "1.28.9");
            payload.put("os", "android");
            String manufacturer = DeviceInfo.manufacturer;
            // UI mode type 4 is reported as "television"; any other mode as "mobile".
            payload.put("device_type", (((UiModeManager)context.getSystemService("uimode")).getCurrentModeType() == 4 ? "television" : "mobile"));
            payload.put("api_level", Build.VERSION.SDK_INT);
            payload.put("fns", counts);
        }
        catch(JSONException e) {
            Log.d("com.ralronia.aegis.workers.ApiUsageDataSyncer", Log.getStackTraceString(e));
        }
        try {
            if(ApiUsageDataSyncer.uploadUsageLog(payload)) {
                // The whole table is cleared, after a 200 response only.
                databaseHolder.openHelper.getReadableDatabase().execSQL("delete from usage_log");
            }
        }
        catch(IOException e) {
            Log.getStackTraceString(e);
        }
        return ListenableWorker.Result.success();
    }

    /**
     * Posts the payload as UTF-8 JSON to /api/usage/log/ under the base URL from the
     * aegis.stats.base system property, or the built-in host when unset. Returns true only for
     * status 200, after reading and logging the body; any other status returns false, and
     * connection or I/O errors propagate as IOException.
     */
    public static boolean uploadUsageLog(JSONObject payload) throws IOException {
        HttpURLConnection connection = (HttpURLConnection)new URL(System.getProperty("aegis.stats.base", "https://stats.example") + "/api/usage/log/").openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json");
        // The body is written and the writer closed before getResponseCode, which sends the
        // request and waits for the status.
        OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
        writer.write(payload.toString());
        writer.flush();
        writer.close();
        connection.connect();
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
            Log.i("com.ralronia.aegis.workers.ApiUsageDataSyncer", "response: " + response.toString());
            return true;
        }
        Log.e("com.ralronia.aegis.workers.ApiUsageDataSyncer", "error response code = " + responseCode);
        return false;
    }
}
