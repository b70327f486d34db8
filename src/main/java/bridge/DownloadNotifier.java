package bridge;

import android.content.Context;
import android.util.Log;

import androidx.media3.exoplayer.offline.Download;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import app.download.DownloadSpecHolder;
import app.download3.OfflineInfo;
import offline.DownloadCacheProvider;
import request.RequestParams;

/** Forwards download events to the emitters registered per media id. */
public final class DownloadNotifier {
    public final HashMap<String, EventEmitter> emitters = new HashMap<>();

    /** Drops what a failed download left in the download manager. */
    public void handleFailure(Context context, String mediaId, RequestParams params, DownloadSpecHolder request, String folder) {
        if (mediaId != null) {
            DownloadCacheProvider.get(context).downloadManager.removeDownload(mediaId);
        }
    }

    public synchronized void dispatch(Context context, Download download, String event, String extra) {
        EventEmitter emitter = emitters.get(download.request.id);
        if (emitter == null) {
            return;
        }
        OfflineInfo info = OfflineInfo.fromDownloadStatus(download);
        try {
            JSONObject json = new JSONObject();
            json.put("mediaId", info.metadata.mediaId);
            json.put("status", info.state);
            json.put("totalSizeBytes", info.sizeBytes);
            json.put("downloadedBytes", info.downloadedBytes);
            json.put("downloadPercent", info.percent);
            emitter.emit(event, json.toString());
        } catch (JSONException e) {
            Log.e(BridgeLog.TAG, "event", e);
        }
    }
}
