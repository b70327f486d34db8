/*
 * Prepares one playback request: it resolves a content id, works out whether an offline download
 * and license apply, finds or creates the analytics EventLogger, then obtains the video's metadata
 * JSON. prepare drives the flow and ends in loadSpec, which takes metadata from a fixed offline
 * document, a background MetadataTask, the media_item_detail table, the pre_cache_album_art table,
 * or a network fetch through MetaFetcher whose callbacks (onEvent, onError, onStatus) come back
 * here. storeMeta is the common sink: it fills the logger summary, posts the metadata to the main
 * thread, persists it and starts background work. Failures become PlaybackError objects routed
 * through reportError to the owning PlayerDelegate. contentId, drmSession, savedOffline,
 * prepareState and metaSession are shared state written by prepare and read by the later steps, so
 * prepare must run first.
 */
package app.player2;

import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media3.exoplayer.offline.Download;
import offline.DownloadCache;
import offline.DownloadCacheProvider;
import app.download3.OfflineInfo;
import model.ErrorDescription;
import app.events.ErrorMessages;
import app.events.EventListener;
import app.events.MetaFetcher;
import app.events.ValuePair;
import app.holder.TypedHolder;
import app.jobs.JobCallback;
import app.analytics.EventLogger;
import app.logging.EventLoggerRegistry;
import app.logging.EventSummary;
import app.logging.IdUtils;
import app.logging.LogTags;
import app.logging.LoggerException;
import app.net.UrlUtils;
import app.offline.DownloadJob;
import storage.PlaybackDatabase;
import app.playerui.PlaybackRequest;
import app.playerui.VdoInitParams;
import app.receiver.RetryReceiver;
import reporting.ErrorReporter;
import app.session.PrepareTask;
import app.session.SessionRegistry;
import app.state.StateChange;
import java.nio.charset.StandardCharsets;
import app.util.Util;
import app.vdo.player.VdoPlayerRegistry;
import app.work.WorkSpecWriter;

public final class SpecPreparer implements EventListener {

    public final Context context;
    public final VdoInitParams request;
    /**
     * Only read in loadSpec: when true, annotations stored in media_item_detail are passed to
     * storeMeta along with the metadata.
     */
    public final boolean sessionId;
    public final PlaybackRequest config;
    public final String sessionIdValue;
    public final PlaybackDatabase database;
    public final SessionListener listener;
    public final MetaFetcher metaFetcher;

    /**
     * Analytics logger for this content, set by prepare from EventLoggerRegistry or newly created;
     * it stays null if creation fails, and storeMeta reads its sessionId, so it must be non-null
     * by then.
     */
    public EventLogger metaSession;
    /**
     * Download record for the content, set by prepare and loadOfflineState; its request data and
     * keySetId feed getDssMetaUrl and buildLicenseKeyJson.
     */
    public Download drmSession = null;
    /**
     * True when the download's request data carries saved_offline; set by loadOfflineState and
     * read by the next prepare, where it turns off the download lookup.
     */
    public boolean savedOffline = false;
    public boolean released = false;
    /**
     * Host passed to prepare; reportError forwards errors to the player only while this is the
     * same object as the delegate's current session.
     */
    public Object owner;
    public int attempts = 0;
    public String contentId;
    /**
     * Snapshot of the offline/license decision made in prepare; loadSpec reads isLicenseRequired
     * from it, so prepare must run before loadSpec.
     */
    public PrepareState prepareState;
    /**
     * Last meta URL, either built in loadSpec or reported by the fetcher in onEvent.
     */
    public String metaUrl;
    public String metaJson;

    /**
     * Main-looper handler used by storeMeta to deliver metadata on the main thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final RetryReceiver retryReceiver = new RetryReceiver(this, 2);

    public SpecPreparer(Context context, String token, VdoInitParams request, PlaybackRequest config, boolean flag, PlaybackDatabase database, SessionListener listener) {
        this.context = context;
        this.request = request;
        this.sessionId = flag;
        this.config = config;
        this.sessionIdValue = token;
        this.database = database;
        this.listener = listener;
        this.metaFetcher = new MetaFetcher(context);
        // The receiver, which is handed this preparer, listens for the local retry broadcast from
        // construction onward.
        LocalBroadcastManager.getInstance(context).registerReceiver(retryReceiver, new IntentFilter("vdo-action-retry-playback"));
    }

    // Picks the playback technology: 1 for dash, 2 for hlse, 3 for h6, 0 when none fits.
    public static int selectTechCode(TypedHolder spec, String[] override, String preferredDrm) throws JSONException {
        // Without an override, the spec's own technology order is used as is.
        String[] choices = spec.getTechNames();
        int length = override.length;
        int result = 0;
        // A non-empty override rebuilds the list: entries starting with '-' are exclusions, and
        // the others are kept only if the spec offers them, in override order. Example: spec
        // [dash, hlse] with override [hlse, dash] gives [hlse, dash], so hlse is tried first;
        // override [*, -dash] gives [hlse].
        if (length != 0) {
            List<String> available = Arrays.asList(choices);
            List<String> techList = Arrays.asList(override);
            ArrayList<String> exclusions = new ArrayList<>();
            ArrayList<String> filtered = new ArrayList<>();
            boolean h6;
            // A '*' entry keeps every spec technology in spec order and stops plain override
            // entries from being added a second time.
            if (techList.contains("*")) {
                filtered.addAll(available);
                h6 = true;
            } else {
                h6 = false;
            }

            for (String item : techList) {
                if (item.startsWith("-")) {
                    exclusions.add(item.substring(1));
                    continue;
                }
                if (!h6 && available.contains(item)) {
                    filtered.add(item);
                }
            }
            // Exclusions are applied last, so '-dash' removes dash even when it is listed
            // explicitly or covered by '*'.
            filtered.removeAll(exclusions);
            choices = filtered.toArray(new String[0]);
        }
        Arrays.toString(choices);
        int count = choices.length;

        // The first choice matching a known name decides the result, and unknown names are
        // skipped.
        for (int i = 0; i < count; i++) {
            String tech = choices[i];
            if ("dash".equals(tech)) {
                String licenseUrl;
                // A dash spec whose license server URL can't be read is still chosen. One with a
                // URL is skipped only when Util reports dash unsupported, which lets later choices
                // be tried.
                try {
                    licenseUrl = spec.getLicenseServerUrl();
                } catch (JSONException ignored) {
                    return 1;
                }
                if (licenseUrl != null && !Util.isDashSupported()) {
                    continue;
                }
                return 1;
            }

            if ("hlse".equals(tech)) {
                return !Util.isHlsSupported(preferredDrm) ? 2 : result;
            }

            if ("h6".equals(tech)) {
                return 3;
            }
        }

        return 0;
    }

    /**
     * Builds the offline key JSON for a downloaded media id: ext_manf is the stored file path
     * joined to its manifest name, and ext_k is the key from keyFor. A missing row, a blank path
     * or manifest, or a null key throws IllegalStateException, and every throwable, checked or
     * not, reaches the caller unchanged through sneakyThrow.
     */
    public static String offlineKeyJson(PlaybackDatabase db, String medId) throws JSONException {
        try {
            String key = db.keyFor(medId);
            String file;
            // The query holds the database helper's monitor, so it is serialized with other blocks
            // that lock the same object.
            synchronized (db) {
                SQLiteDatabase database = db.getReadableDatabase();
                String[] cols = new String[]{"mediaId", "filePath", "manifest"};
                String selection = "mediaId = ?";
                String[] selectionArgs = new String[]{medId};
                Cursor cursor = database.query("offline_vdos", cols, selection, selectionArgs, null, null, null);

                try {
                    file = null;
                    // Only the first matching row is used; for example, filePath /data/v and
                    // manifest m.mpd give /data/v/m.mpd where the separator is '/'.
                    if (cursor.moveToFirst()) {
                        int filePathColumns = cursor.getColumnIndexOrThrow("filePath");
                        String filePath = cursor.getString(filePathColumns);
                        int manifestColumns = cursor.getColumnIndexOrThrow("manifest");
                        String manifest = cursor.getString(manifestColumns);
                        if (!Util.isBlank(filePath) && !Util.isBlank(manifest)) {
                            file = filePath + File.separator + manifest;
                        }
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            if (key == null || file == null) {
                throw new IllegalStateException("Invalid entry");
            }
            JSONObject json = new JSONObject();
            json.put("ext_manf", file);
            json.put("ext_kt", "ksid");
            json.put("ext_k", key);
            return json.toString();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Online requests are keyed by the meta URL that Util derives from playbackInfo. Offline ones,
     * whether marked by the flag or by Util.isOfflineRequest, are keyed by mediaId. prepare uses
     * this id for the download lookup, the logger cache and the metadata cache.
     */
    public static String contentIdOf(VdoInitParams p) {
        return !p.offline && !Util.isOfflineRequest(p) ? Util.resolveMetaUrl(p.playbackInfo) : p.mediaId;
    }

    /**
     * Fills the logger's summary from the metadata JSON and does nothing when session is null. The
     * gotMeta event is logged before the null check on source, so a null source is still logged
     * and then raises JSONException.
     */
    public static void applyMeta(EventLogger session, String source, VdoInitParams request) throws JSONException {
        if (session != null) {
            session.logEvent("gotMeta", source);
            // The summary id follows request.offline alone, whereas contentIdOf also checks
            // Util.isOfflineRequest.
            String media = request.offline ? request.mediaId : Util.resolveMetaUrl(request.playbackInfo);
            if (source == null) {
                throw new JSONException("null not allowed");
            }

            JSONObject root = new JSONObject(source);
            String[] names;
            try {
                JSONArray arr = root.getJSONArray("tech");
                String[] parsed = new String[arr.length()];

                for (int idx = 0; idx < arr.length(); ++idx) {
                    parsed[idx] = arr.getString(idx);
                }
                names = parsed;
            } catch (JSONException ignored) {
                names = new String[0];
            }

            // Duration is read in seconds, widened to milliseconds and divided back, so a missing
            // or non-positive value becomes 0; example: 90 gives 90000 ms and then 90.
            long durationValue = (long) root.optInt("duration") * 1000L;
            int durationValue1 = durationValue > 0L ? (int) (durationValue / 1000L) : 0;
            String title = root.optString("title");
            // Local-only loggers get the gotMeta event but no summary.
            if (!session.localOnly) {
                JSONArray techJarr = new JSONArray();
                int count = names.length;

                for (int i = 0; i < count; ++i) {
                    techJarr.put(names[i]);
                }

                JSONObject digest = new JSONObject();

                try {
                    digest.put("id", media);
                    digest.put("title", title);
                    digest.put("duration", durationValue1);
                    digest.put("tech", techJarr);
                } catch (JSONException e) {
                    Log.getStackTraceString(e);
                    String tag = LogTags.TAG;
                    return;
                }

                // The digest and its EventSummary are replaced together under the logger's lock,
                // so readers that lock it see a matching pair.
                synchronized (session) {
                    session.summary = digest;
                    session.summaryInfo = new EventSummary(durationValue1, 0);
                }
            }
        }
    }

    /**
     * Reads the download's request data as UTF-8 JSON and returns its saved_offline flag;
     * unparsable data or a missing flag counts as false.
     */
    public static boolean isSavedOffline(Download spec) {
        JSONObject item = null;

        try {
            item = new JSONObject(new String(spec.request.data, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            Log.getStackTraceString(e);
        }

        return item != null && item.optBoolean("saved_offline", false);
    }

    /**
     * Looks up the download for mediaId and returns (found, license expired); it is synchronized
     * because it writes drmSession and savedOffline. Example: a download without saved_offline
     * whose renewLicense returns true reports error 6187 and returns (true, true), which makes
     * prepare stop. A saved-offline download skips renewal and gives (true, false).
     */
    public final synchronized Pair<Boolean, Boolean> loadOfflineState(Context context, String mediaId) {
        if (mediaId == null) {
            return new Pair<>(Boolean.FALSE, Boolean.FALSE);
        }
        DownloadCache registry = DownloadCacheProvider.get(context);

        try {
            Download spec = registry.downloadIndex.getDownload(mediaId);
            // drmSession is overwritten even with null, so buildLicenseKeyJson sees the latest
            // lookup.
            drmSession = spec;
            if (spec == null) {
                return new Pair<>(Boolean.FALSE, Boolean.FALSE);
            }
            savedOffline = isSavedOffline(spec);
            if (!savedOffline) {
                boolean expired = OfflineInfo.fromDownloadStatus(drmSession).renewLicense(context);
                if (expired) {
                    ErrorDetails cause = new ErrorDetails(-1, "DRM KEYS EXPIRED", null, null);
                    reportError(new PlaybackError(6187, ErrorMessages.messageFor(6187), cause));
                }
                return new Pair<>(Boolean.TRUE, expired);
            }
            return new Pair<>(Boolean.TRUE, Boolean.FALSE);
        } catch (Exception e) {
            Log.getStackTraceString(e);
            ErrorReporter.getInstance(context).reportException(e, null, true);
            return new Pair<>(Boolean.FALSE, Boolean.FALSE);
        }
    }

    /**
     * MetaFetcher callback for a failed meta request: records the URL, the status and whether
     * Cronet was used as a metaFailed event on the current logger. It is skipped when no logger
     * exists, and logging failures are swallowed.
     */
    @Override
    public final void onStatus(String url, int statusCode, boolean isCronetEnabled) {
        JSONObject json;
        EventLogger session;
        try {
            json = new JSONObject();
            json.put("metaUrl", url);
            json.put("statusCode", statusCode);
            json.put("isCronetEnabled", isCronetEnabled);
            session = metaSession;
            if (session == null) {
                return;
            }
        } catch (JSONException ignored) {
            return;
        }

        try {
            session.logEvent("metaFailed", json.toString());
        } catch (Exception ignored) {
            // Failing to log the status is not reported further.
        }
    }

    /**
     * Sends the error to ErrorReporter with the current logger and device info. Then, when the
     * error's cause is present and not marked handled, it builds an ErrorDescription and posts a
     * StateChange with code 23 to the delegate's main handler. The listener must be a
     * PlayerDelegate. Delivery happens only while its state is 2 and its session is the same
     * object that was passed to prepare as host, so other errors are reported but never surfaced
     * to the player.
     */
    public final void reportError(PlaybackError error) {
        try {
            ErrorReporter.reportLoadError(metaSession, "LoadSpecPreparer", Util.deviceInfo(context), error);
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }

        if (error != null) {
            ErrorDetails cause = error.cause;
            if (cause != null && !cause.handled) {
                int causeCode = cause.code;
                int code = error.code;
                String message = error.message;
                ErrorDescription playerError = new ErrorDescription(code, message, causeCode);
                Object currentOwner = owner;
                PlayerDelegate delegate = (PlayerDelegate) listener;
                delegate.threadGuard.getLastError();
                playerError.toString();

                if (delegate.state == 2) {
                    BackgroundTintHelper session = delegate.session;
                    if (session != null && session == currentOwner) {
                        StateChange change = new StateChange(23, delegate, playerError);
                        delegate.mainHandler.post(change);
                    }
                }
            }
        }
    }

    /**
     * Runs one preparation per call, and a released preparer throws IllegalStateException. host is
     * kept as owner for reportError.
     */
    public final void prepare(Context context, Object host) {
        VdoInitParams params = this.request;
        if (released) {
            throw new IllegalStateException();
        }
        owner = host;
        EventLogger created = null;
        String id;
        try {
            // Playback info that can't be resolved is reported as error 4101 and ends preparation
            // before any lookup.
            id = this.contentId = contentIdOf(params);
        } catch (Exception e) {
            // contentIdOf may throw these without declaring them.
            if (!(e instanceof UnsupportedEncodingException || e instanceof JSONException
                    || e instanceof IllegalArgumentException)) {
                throw sneakyThrow(e);
            }
            Log.getStackTraceString(e);
            ErrorDetails cause = new ErrorDetails(-1, "InvalidPI", null, e.getMessage());
            reportError(new PlaybackError(4101, ErrorMessages.messageFor(4101), cause));
            return;
        }

        // licenseNeeded uses savedOffline as left by an earlier loadOfflineState; on a first call
        // it is false.
        boolean offline = params.offline;
        boolean missingLicense = false;
        boolean licenseNeeded = offline || savedOffline;
        // For a request with otp and playbackInfo, the license is marked missing when there is no
        // id, no matching download, or a failed index read. A missing license makes
        // isLicenseRequired false.
        if (!savedOffline && params.otp != null && params.playbackInfo != null) {
            if (id != null) {
                DownloadCache registry = DownloadCacheProvider.get(this.context);
                try {
                    String current = this.contentId;
                    if ((drmSession = registry.downloadIndex.getDownload(current)) == null) {
                        missingLicense = true;
                    }
                } catch (IOException e) {
                    Log.getStackTraceString(e);
                    missingLicense = true;
                }
            } else {
                missingLicense = true;
            }
        }

        // Refreshes drmSession and savedOffline from the download index before the snapshot below
        // copies savedOffline.
        if ((licenseNeeded || savedOffline) && !missingLicense) {
            loadOfflineState(context, this.contentId);
        }
        PrepareState state = new PrepareState();
        prepareState = state;
        state.licenseNeeded = licenseNeeded;
        state.metaMissing = missingLicense;
        state.savedOffline = savedOffline;
        state.mediaId = this.contentId;

        // Loggers are reused per (content id, license required) pair. A new one is created in
        // online mode exactly when no license is required, and it is cached under (mediaId,
        // licenseRequired). If creation throws LoggerException, metaSession stays null.
        EventLogger session = metaSession = EventLoggerRegistry.instance().find(this.contentId, prepareState.isLicenseRequired());
        boolean retryEnabled = params.retryEnabled;
        if (session == null) {
            EventLoggerRegistry registry = EventLoggerRegistry.instance();
            String mediaId = params.mediaId;
            String otp = params.otp;
            String playbackInfo = params.playbackInfo;
            String vdoId = params.vdoId;
            boolean licenseRequired = prepareState.isLicenseRequired();
            boolean online = !licenseRequired;
            try {
                created = IdUtils.create(context, mediaId, playbackInfo, otp, online, IdUtils.deviceId(context), vdoId, retryEnabled);
                Pair<String, Boolean> key = new Pair<>(mediaId, licenseRequired);
                registry.cache.put(key, created);
            } catch (LoggerException e) {
                Log.getStackTraceString(e);
            }
            metaSession = created;
        }

        // For offline playback, a found download whose license renewal reported expiry stops here;
        // the expiry error was already reported inside loadOfflineState.
        if (offline || savedOffline) {
            Pair<Boolean, Boolean> meta = loadOfflineState(context, this.contentId);
            boolean rights = meta.first;
            boolean needsNetwork = meta.second;
            if (rights && needsNetwork) {
                return;
            }
        }

        // PrepareTask runs on its own thread. quitSafely still lets the already-posted task run
        // before the looper stops, and this thread does not wait for it.
        HandlerThread thread = new HandlerThread("LoadSpecPreparer-cdm");
        thread.start();
        new Handler(thread.getLooper()).post(new PrepareTask(this, 27));
        thread.quitSafely();
        // This check covers a release that happened during the steps above.
        if (!released) {
            loadSpec(this.contentId, params.vdoId);
        }
    }

    /**
     * Obtains the metadata JSON from the first source that applies and passes it to storeMeta,
     * either directly or through a callback. It needs prepareState from prepare, and every
     * throwable, checked ones included, is rethrown unchecked.
     */
    public final void loadSpec(String contentId, String vdoId) {
        try {
            VdoInitParams req = this.request;
            if (Util.isOfflineRequest(req)) {
                // Offline requests use this fixed player-configuration document in place of
                // fetched metadata.
                metaJson = "{\n  \n  \"audioOnly\": false,\n  \"ralroniaBranding\": true,\n  \"enableReportBug\": true,\n  \"aspectRatio\": 1,\n  \"playerConfig\": {\n    \"options\": {\n      \"collapseInSettings\": [\n        \"chapters\"\n      ],\n      \"confirmBeforeAutoResume\": false,\n      \"enableAirPlay\": true,\n      \"enableAutoResumeLocal\": true,\n      \"enableCaptionSearch\": true,\n      \"enableChromecast\": false,\n      \"enableChapters\": true,\n      \"enableDoubleTapSkip\": true,\n      \"enableKeyboardShortcuts\": true,\n      \"enableLockControls\": true,\n      \"enablePiP\": false,\n      \"enableChromecast\": false,\n      \"enableReportBug\": true,\n      \"enableSaveOffline\": false,\n      \"hideControlsOnPause\": true,\n      \"playbackSpeedOptions\": [\n        0.25,\n        0.5,\n        0.75,\n        1,\n        1.25,\n        1.5,\n        1.75,\n        2\n      ],\n      \"primaryColor\": \"#FF0000\",\n      \"showBackward\": true,\n      \"showCaptionsControl\": true,\n      \"showForward\": true,\n      \"showFullScreen\": true,\n      \"showPlayPauseBtn\": true,\n      \"showProgressBar\": true,\n      \"showQualityControl\": true,\n      \"showReplayAtEnd\": true,\n      \"showScrubbingPreview\": false,\n      \"showSpeedControl\": true,\n      \"showTimeText\": true,\n      \"showVolume\": true,\n      \"skipDuration\": 10,\n      \"conserveVolumeAcrossSession\": true,\n      \"conserveSpeedAcrossSession\": true,\n      \"conserveQualityAcrossSession\": true,\n      \"conserveSelectedCaptionLanguage\": true,\n      \"initialPlayButtonShape\": \"circle\",\n      \"initialDurationPosition\": \"none\"\n    }\n  }\n}";

                if (!released) {
                    storeMeta("{\n  \n  \"audioOnly\": false,\n  \"ralroniaBranding\": true,\n  \"enableReportBug\": true,\n  \"aspectRatio\": 1,\n  \"playerConfig\": {\n    \"options\": {\n      \"collapseInSettings\": [\n        \"chapters\"\n      ],\n      \"confirmBeforeAutoResume\": false,\n      \"enableAirPlay\": true,\n      \"enableAutoResumeLocal\": true,\n      \"enableCaptionSearch\": true,\n      \"enableChromecast\": false,\n      \"enableChapters\": true,\n      \"enableDoubleTapSkip\": true,\n      \"enableKeyboardShortcuts\": true,\n      \"enableLockControls\": true,\n      \"enablePiP\": false,\n      \"enableChromecast\": false,\n      \"enableReportBug\": true,\n      \"enableSaveOffline\": false,\n      \"hideControlsOnPause\": true,\n      \"playbackSpeedOptions\": [\n        0.25,\n        0.5,\n        0.75,\n        1,\n        1.25,\n        1.5,\n        1.75,\n        2\n      ],\n      \"primaryColor\": \"#FF0000\",\n      \"showBackward\": true,\n      \"showCaptionsControl\": true,\n      \"showForward\": true,\n      \"showFullScreen\": true,\n      \"showPlayPauseBtn\": true,\n      \"showProgressBar\": true,\n      \"showQualityControl\": true,\n      \"showReplayAtEnd\": true,\n      \"showScrubbingPreview\": false,\n      \"showSpeedControl\": true,\n      \"showTimeText\": true,\n      \"showVolume\": true,\n      \"skipDuration\": 10,\n      \"conserveVolumeAcrossSession\": true,\n      \"conserveSpeedAcrossSession\": true,\n      \"conserveQualityAcrossSession\": true,\n      \"conserveSelectedCaptionLanguage\": true,\n      \"initialPlayButtonShape\": \"circle\",\n      \"initialDurationPosition\": \"none\"\n    }\n  }\n}",
                            null);
                }
            } else if (prepareState.isLicenseRequired()) {
                // When a license applies, a MetadataTask with argument 0 on a short-lived thread
                // handles the media id, and none of the lookups below run.
                String mediaId = this.request.mediaId;
                HandlerThread thread = new HandlerThread("LoadSpecPreparer");
                thread.start();
                new Handler(thread.getLooper()).post(new MetadataTask(this, mediaId, 0));
                thread.quitSafely();
            } else {
                // Otherwise, the media_item_detail row written by an earlier storeMeta for this
                // content id is tried first.
                final PlaybackDatabase db = PlaybackDatabase.getInstance(context);
                Cursor c = db.getReadableDatabase()
                        .query("media_item_detail", new String[]{"media_Id", "cs_session_id", "meta_data", "b64Annotations"}, "media_Id = ?", new String[]{contentId}, null, null, null);

                WorkSpecWriter row;
                try {
                    if (c.moveToFirst()) {
                        c.getString(c.getColumnIndexOrThrow("media_Id"));
                        c.getString(c.getColumnIndexOrThrow("cs_session_id"));
                        String text = c.getString(c.getColumnIndexOrThrow("meta_data"));
                        String annotationsText = c.getString(c.getColumnIndexOrThrow("b64Annotations"));
                        // WorkSpecWriter only carries the metadata and annotations strings out of
                        // the cursor block here.
                        row = new WorkSpecWriter(10, false);
                        row.metaData = text;
                        row.annotations = annotationsText;
                    } else {
                        row = null;
                    }
                } catch (Throwable thrown) {
                    if (c != null) {
                        try {
                            c.close();
                        } catch (Throwable closeError) {
                            thrown.addSuppressed(closeError);
                        }
                    }
                    throw thrown;
                }
                c.close();

                if (row != null) {
                    String meta = metaJson = (String) row.metaData;

                    if (!released) {
                        // Stored annotations are forwarded only when the sessionId flag is set.
                        storeMeta(meta, sessionId ? (String) row.annotations : null);
                    }
                } else {
                    // With no stored row, the meta URL is built from the meta base and contentId,
                    // with '/player/' plus vdoId appended when vdoId is non-empty. It is kept in
                    // metaUrl for the fetch.
                    metaUrl = UrlUtils.build(app.config.PlayerHosts.metaBase() + "/api/meta/", contentId);
                    if (vdoId != null && !vdoId.isEmpty()) {
                        metaUrl = metaUrl + "/player/" + vdoId;
                    }

                    // Only the URL path is matched in the precache table, so the host does not
                    // affect the lookup.
                    String path = Uri.parse(this.metaUrl)
                            .getPath();
                    String lang = this.request.language;

                    String rawUrl = null;
                    synchronized (db) {
                        SQLiteDatabase storageDb = db.getReadableDatabase();
                        String selection = "meta_url = ?";
                        String[] selectionArgs;

                        // With a language, a row must match both the path and language_code;
                        // without one, any language for the path matches.
                        if (lang != null) {
                            selection = selection + " AND language_code = ?";
                            selectionArgs = new String[]{path, lang};
                        } else {
                            selectionArgs = new String[]{path};
                        }

                        Cursor cursor = storageDb.query(
                                "pre_cache_album_art", new String[]{"meta_data"},
                                selection, selectionArgs, null, null, null
                        );
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                int idx = cursor.getColumnIndexOrThrow("meta_data");
                                rawUrl = cursor.getString(idx);
                            }
                            cursor.close();
                        }
                    }

                    String cachedData = rawUrl;
                    // A non-empty precached value is used as the metadata. Otherwise a network
                    // fetch starts, and its result arrives in onEvent, onError or onStatus.
                    if (cachedData != null && !cachedData.isEmpty()) {
                        if (!released) {
                            storeMeta(cachedData, null);
                        }
                    } else {
                        VdoInitParams params = this.request;
                        metaFetcher.fetch(this.metaUrl, params.language, params, this);
                    }
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Fetch success callback: keeps the returned metadata and URL, and stamps the logger with the
     * response timestamp unless the logger is absent or local-only. It then stores the metadata
     * unless released.
     */
    @Override
    public final void onEvent(long timestamp, String data, String metaUrl) {
        this.metaJson = data;
        this.metaUrl = metaUrl;
        EventLogger session = metaSession;
        if (session != null && !session.localOnly) {
            synchronized (session) {
                session.timestamp = timestamp;
            }
        }

        if (!released) {
            storeMeta(data, null);
        }
    }

    /**
     * Reads the dss.meta value from the dlspec JSON string nested in the download's request data.
     * It returns null only when no download is set, and a missing dlspec or dss.meta key throws
     * JSONException.
     */
    public final String getDssMetaUrl() throws JSONException {
        JSONObject spec;
        if (drmSession != null) {
            spec = new JSONObject(new String(drmSession.request.data, StandardCharsets.UTF_8));
        } else {
            spec = null;
        }
        String dlspec = null;
        if (spec != null) {
            dlspec = spec.getString("dlspec");
        }

        if (dlspec != null) {
            return new JSONObject(dlspec).getString("dss.meta");
        }
        return null;
    }

    /**
     * Fetch failure callback: maps the HTTP status or exception to a playback error code and
     * reports it, and is ignored once released. Examples: 404 with body {"message":"x"} gives 5135
     * with message x; 403 gives 5122; 503 gives 5123; status 0 with an IOException gives 5124;
     * anything else gives 5120.
     */
    @Override
    public final void onError(int statusCode, String body, Exception cause, String requestId) {
        if (cause != null) {
            cause.toString();
        }

        if (!released) {
            String tp = null;
            int errorCode;
            if (statusCode >= 400 && statusCode < 500) {
                if (statusCode == 404) {
                    // A 404 body that isn't JSON falls back to a fixed text. A JSON body without
                    // message yields an empty string, which selects the default text for 5135
                    // below.
                    try {
                        tp = new JSONObject(body).optString("message");
                    } catch (JSONException e) {
                        Log.getStackTraceString(e);
                        tp = "Invalid video parameters";
                    }
                    errorCode = 5135;
                } else {
                    errorCode = 5122;
                }
            } else if (statusCode >= 500 && statusCode < 600) {
                errorCode = 5123;
            } else if (cause instanceof IOException) {
                errorCode = 5124;
            } else {
                errorCode = 5120;
            }

            // Details carry the exception's simple class name, or MetaFetchFailure when there is
            // no exception, plus the request id and the raw body.
            ErrorDetails details = new ErrorDetails(statusCode, cause != null ? cause.getClass().getSimpleName() : "MetaFetchFailure", requestId, body);
            String message = tp == null || tp.isEmpty() ? ErrorMessages.messageFor(errorCode) : tp;
            reportError(new PlaybackError(errorCode, message, details));
        }
    }

    /**
     * Common sink for metadata from every source. The steps run in order: language session check,
     * logger summary, main-thread delivery, persistence to media_item_detail, then a background
     * MetaStoreTask. Failures in the first two steps are only logged; the later steps can throw,
     * and metaSession must be non-null because its sessionId is read.
     */
    public final void storeMeta(String metaData, String annotations) {
        VdoInitParams params = this.request;
        Context ctx = context;
        try {
            TypedHolder holder = new TypedHolder(metaData);
            ValuePair language = holder.getLanguage();
            String videoId = (String) language.first;
            ValuePair existing = SessionRegistry.get(ctx).lookup(videoId);
            String captionId = (String) language.second;
            // Work is enqueued when the registry has no entry, when its first value differs from
            // the parsed one ignoring case, or when its second value differs exactly. Example:
            // stored (ABC, en) against parsed (abc, en) reuses the entry and registers it with
            // VdoPlayerRegistry instead.
            boolean needsFetch = (existing == null && !Util.isBlank(captionId))
                    || existing == null
                    || !videoId.equalsIgnoreCase((String) existing.first)
                    || !Objects.equals(captionId, (String) existing.second);

            if (needsFetch) {
                DownloadJob job = new DownloadJob(11);
                job.callback = new JobCallback(job, 12);
                job.context = ctx;
                job.enqueue(holder.getLanguage());
            } else {
                VdoPlayerRegistry.get(ctx).register(ctx, null, (String) existing.first);
            }
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }

        try {
            applyMeta(metaSession, metaData, params);
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }

        // MetadataTask with argument 1 runs on the main looper, not inline in this call.
        mainHandler.post(new MetadataTask(this, metaData, 1));

        PlaybackDatabase db = PlaybackDatabase.getInstance(ctx);
        String mediaId = contentId;
        String sessionId = metaSession.sessionId;
        db.getWritableDatabase();

        ContentValues vals = new ContentValues();
        vals.put("media_Id", mediaId);
        vals.put("cs_session_id", sessionId);
        vals.put("meta_data", metaData);
        vals.put("b64Annotations", annotations);
        // This insert is what lets a later loadSpec for the same content id take its
        // media_item_detail path instead of fetching again.
        db.insert("media_item_detail", vals);

        // A fresh thread per call runs MetaStoreTask, and quitSafely lets that posted task finish
        // before the looper exits.
        HandlerThread thread = new HandlerThread("bgThread");
        thread.start();
        new Handler(thread.getLooper()).post(new MetaStoreTask(this, metaData, annotations, 0));
        thread.quitSafely();
    }

    /**
     * Returns an empty JSON object for saved-offline downloads. Otherwise it encodes the
     * download's keySetId as Base64 into ext_k, with type ksid and an empty ext_manf. drmSession
     * must have been set by prepare or loadOfflineState, and any failure is rethrown unchecked.
     */
    public final String buildLicenseKeyJson() throws JSONException {
        try {
            if (savedOffline) {
                return (new JSONObject()).toString();
            }
            String encoded = Base64.encodeToString(drmSession.request.keySetId, 0);
            if (encoded == null) {
                throw new IllegalStateException("Invalid entry");
            }

            JSONObject json = new JSONObject();
            json.put("ext_manf", "");
            json.put("ext_kt", "ksid");
            json.put("ext_k", encoded);
            return json.toString();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
