/*
 * Resolves playback metadata for a key and delivers it on the main thread, choosing one of two
 * jobs by mode. In mode 0 it reads a "dss.meta" value and an annotation code, either from the
 * local PlaybackDatabase when the host has no DRM session or from the session's request body, then
 * posts a TechCheckTask in mode 1 on success or a CallbackTask carrying the error. Any other mode
 * builds a MediaInfo from the key plus the session's init params, hands it to every registered
 * PlaybackListener and keeps it on the controller.
 */
package app.player2;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import common.CallbackTask;
import app.holder.TypedHolder;
import model.MediaInfo;
import app.playerui.VdoInitParams;
import api.PlaybackListener;
import storage.PlaybackDatabase;
import java.nio.charset.StandardCharsets;
import util.Utils;
import app.work.WorkSpecWriter;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class MetadataTask implements Runnable {
    /**
     * Selects the job in run(): 0 resolves metadata, any other value builds MediaInfo.
     */
    public final int mode;
    public final SpecPreparer host;
    /**
     * In mode 0 this is the lookup argument for database queries; in other modes it is the text
     * given to TypedHolder.
     */
    public final String key;

    public MetadataTask(SpecPreparer specPreparer, String str, int n) {
        this.mode = n;
        this.host = specPreparer;
        this.key = str;
    }

    @Override
    public final void run() {
        SpecPreparer specPreparer = this.host;
        String key = this.key;
        switch (this.mode) {
            case 0: {
                PlaybackDatabase database = specPreparer.database;
                // Results are posted to the main looper, so callbacks run on the main thread
                // whichever thread runs this task.
                Handler handler = new Handler(Looper.getMainLooper());
                Exception error = null;
                String dssMeta = null;
                String annotationCode = null;
                // Without a DRM session, spec and extras are read from the local store.
                boolean fromStore = false;
                try {
                    if (specPreparer.drmSession == null) {
                        fromStore = true;
                        // A missing or empty "dlspec" row leaves dssMeta null without an
                        // exception, so the task ends in a CallbackTask whose error is null.
                        String spec = database.query(new WorkSpecWriter(9, "dlspec", new String[]{key}, false));
                        if (spec != null && !spec.isEmpty()) {
                            dssMeta = new JSONObject(spec).getString("dss.meta");
                        }
                    } else {
                        dssMeta = specPreparer.getDssMetaUrl();
                    }
                } catch (Exception exception) {
                    error = exception;
                }
                // The annotation lookup runs only if the meta lookup succeeded, and it reads from
                // the same source that fromStore recorded.
                if (error == null) {
                    try {
                        if (fromStore) {
                            String extras = database.query(new WorkSpecWriter(9, "extras", new String[]{key}, false));
                            if (!Utils.isBlank(extras)) {
                                JSONObject object = new JSONObject(extras);
                                if (object.has("annotationCode")) {
                                    annotationCode = object.getString("annotationCode");
                                }
                            }
                        } else {
                            JSONObject object = null;
                            // If the session is null at this point, object stays null and
                            // annotationCode stays null.
                            if (specPreparer.drmSession != null) {
                                object = new JSONObject(new String(specPreparer.drmSession.request.data, StandardCharsets.UTF_8));
                            }
                            if (object != null) {
                                // Unlike the store branch, there is no has() check here, so a
                                // missing key throws. The error is recorded, but dssMeta is
                                // already set, so the task still proceeds with a null annotation
                                // code.
                                annotationCode = object.getString("annotationCode");
                            }
                        }
                    } catch (Exception exception) {
                        error = exception;
                    }
                }
                if (error != null) {
                    Log.getStackTraceString(error);
                }
                // Only dssMeta decides the outcome. For example, dssMeta set with a failed
                // annotation lookup still posts TechCheckTask, and the error is only logged.
                if (dssMeta != null) {
                    handler.post(new TechCheckTask(specPreparer, dssMeta, annotationCode, 1));
                } else {
                    handler.post(new CallbackTask(21, specPreparer, error));
                }
                return;
            }
            default: {
                PlayerDelegate controller = (PlayerDelegate) specPreparer.listener;
                try {
                    TypedHolder typedHolder = new TypedHolder(key);
                    HashMap extraData = new HashMap<>();
                    String contentId = "";
                    BackgroundTintHelper session = controller.session;
                    VdoInitParams params = null;
                    // Without a session, contentId stays "" and extraData stays an empty map.
                    if (session != null) {
                        params = (VdoInitParams) session.target;
                        extraData = params.extraData;
                        contentId = params.videoId;
                    }
                    VdoInitParams.CustomMetadata poster = params != null ? params.customMetadata : null;
                    Uri posterUri;
                    MediaInfo mediaInfo;
                    // The artwork URI string is passed only when custom metadata and its
                    // artworkUri are both present.
                    if (poster != null && (posterUri = poster.artworkUri) != null) {
                        mediaInfo = typedHolder.buildMediaInfo(contentId, extraData, null, posterUri.toString());
                    } else {
                        mediaInfo = typedHolder.buildMediaInfo(contentId, extraData, null, null);
                    }
                    for (Object listener : controller.listeners) {
                        ((PlaybackListener) listener).onMediaInfo(mediaInfo);
                    }
                    // Listeners are notified before the controller's field is updated.
                    controller.mediaInfo = mediaInfo;
                } catch (JSONException jSONException) {
                    Log.getStackTraceString(jSONException);
                }
                return;
            }
        }
    }
}
