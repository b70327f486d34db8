/*
 * Runnable that performs one of two deferred actions chosen by kind, reading that kind's arguments
 * from the untyped target, arg, payload and extra fields. Kind 0 forwards an error code, message
 * and exception, with the source's tag, to an EventSource's listener. Kind 1 finishes a
 * SpecPreparer's work: it logs the stream name, parses the manifest, settles speed, variant,
 * subtitle and live settings, fetches a license key when needed, and builds a LoadRequest. It then
 * stores that request in the owning PlayerDelegate's session and, when a listenerRef exists,
 * builds the matching player, attaches listeners and configures it behind a debug and adb check
 * with a watchdog. Any other kind does nothing.
 */
package app.events;

import app.analytics.EventLogger;
import app.holder.TypedHolder;
import app.player2.BackgroundTintHelper;
import app.player2.DashMediaSource;
import app.player2.ErrorDetails;
import app.player2.DefaultPlayer;
import app.player2.HlsPlayer;
import app.player2.HssPlayer;
import app.player2.LoadRequest;
import app.player2.PlaybackError;
import app.player2.SessionListener;
import app.player2.PlayerController;
import app.player2.PlayerDelegate;
import app.player2.SpecPreparer;
import api.PlaybackListener;
import session.SessionPreferences;
import app.security.Watchdog;
import model.PlayerStateHolder;
import model.Track;
import util.Utils;

import androidx.media3.common.Player;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.provider.Settings;
import android.util.Log;
import android.view.SurfaceView;

import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

public final class TaskJob implements Runnable {
    public final Object extra;
    public final int kind;
    public final int arg;
    public final Object payload;
    public final Object target;

    /**
     * Both constructors fill the same five fields; they differ only in whether the int or the
     * payload object comes second, so either argument order can be used.
     */
    public TaskJob(Object target, int arg, Object payload, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
        this.payload = payload;
        this.extra = extra;
    }

    public TaskJob(Object target, Object payload, int arg, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.arg = arg;
        this.extra = extra;
    }

    @Override
    public final void run() {
        // Each case casts target, payload and extra to the types that kind expects, so a job built
        // with a mismatched kind and target fails here with ClassCastException.
        switch (kind) {
            case 0: {
                EventSource source = (EventSource) target;
                int type = arg;
                String msg = (String) payload;
                Throwable err = (Throwable) extra;
                // The listener is read and called while holding the source's monitor; with no
                // listener the error is dropped, and the Throwable in extra is passed to onError
                // as an Exception.
                synchronized (source) {
                    EventListener listener = source.listener;
                    if (listener != null) {
                        String tag = source.tag;
                        listener.onError(type, msg, (Exception) err, tag);
                        return;
                    }
                    return;
                }
            }
            case 1: {
                SpecPreparer spec = (SpecPreparer) target;
                int payloadType = arg;
                String manifest = (String) payload;
                String contentId = (String) extra;

                // A released preparer gets no further work: no logging, parsing or loading
                // happens.
                if (spec.released) {
                    return;
                }
                // The stream name is logged only when sessionId is false. payloadType maps 1 to
                // dash, 2 to hlse, 3 to h6 and 4 to live-01, and 5 keeps url; any other value
                // throws a NullPointerException, caught below, so nothing is recorded but loading
                // still continues.
                if (!spec.sessionId) {
                    try {
                        String name = "url";
                        if (payloadType != 1) {
                            if (payloadType != 2) {
                                if (payloadType != 3) {
                                    if (payloadType != 4) {
                                        if (payloadType != 5) {
                                            throw null;
                                        }
                                    } else {
                                        name = "live-01";
                                    }
                                } else {
                                    name = "h6";
                                }
                            } else {
                                name = "hlse";
                            }
                        } else {
                            name = "dash";
                        }
                        EventLogger logger = spec.metaSession;
                        if (logger != null) {
                            // The logger is written under its own lock and only while it is not
                            // closed; streamName and streamType both receive the same name.
                            synchronized (logger) {
                                if (!logger.closed) {
                                    logger.streamName = name;
                                    logger.streamType = name;
                                }
                            }
                        }
                    } catch (Exception ex) {
                        Log.getStackTraceString(ex);
                    }
                }
                String integrityCid = null;
                PlayerStateHolder parsedSpec = null;
                // If parsing throws JSONException, loading still continues with integrityCid null,
                // and with parsedSpec also null when the failure came before buildPlayerConfig
                // returned. integrityCloudId is read only when the key is present.
                try {
                    TypedHolder holder = new TypedHolder(manifest);
                    parsedSpec = holder.buildPlayerConfig(spec.request.mediaId, spec.request.playbackInfo, "", null);
                    JSONObject json = holder.value;
                    integrityCid = json.has("integrityCloudId") ? json.optString("integrityCloudId") : null;
                } catch (JSONException ex) {
                    Log.getStackTraceString(ex);
                }
                // These are the defaults when nothing overrides them: the request's live flag,
                // speed 1.0, variant 0, no subtitle preference and no track rules.
                boolean isLive = spec.request.live;
                float startSpeed = 1.0F;
                int preferredVariant = 0;
                String subtitlePref = null;
                Track[] variantGate = null;
                // Settings from the reload request take priority over the parsed spec, including
                // replacing the live flag from the config.
                if (spec.config != null) {
                    int variantIndex = (int) spec.config.variantIndex;
                    String langCode = spec.config.languageCode;
                    variantGate = spec.config.trackRules;
                    boolean authFailed = spec.config.live;
                    preferredVariant = variantIndex;
                    startSpeed = spec.config.speed;
                    isLive = authFailed;
                    subtitlePref = langCode;
                } else if (parsedSpec != null) {
                    PlayerSettings settings = parsedSpec.settings;
                    // A parsed spec that lacks settings throws NullPointerException out of run
                    // here.
                    Objects.requireNonNull(settings);
                    SpeedSettings cfg = settings.speed;
                    // Boolean.TRUE.equals treats a null rememberSpeed as false, so the stored
                    // speed is used only when the flag is explicitly true.
                    if (cfg != null && Boolean.TRUE.equals(cfg.rememberSpeed)) {
                        SessionPreferences.class.getClass();
                        SharedPreferences prefs = spec.context.getSharedPreferences("com_ralronia_aegis_session", 0);
                        float savedSpeed = prefs.getFloat("speed", 1.0F);
                        // Start at the offered speed closest to the stored one
                        Iterator<Double> options = cfg.options.iterator();
                        // The large start value lets the first option be picked, and the strict
                        // comparison keeps the earlier option on a tie. For example, a stored 1.3
                        // with options 1.0, 1.25 and 1.5 gives gaps of 0.3, 0.05 and 0.2, so 1.25
                        // is chosen. With no options the speed stays 1.0.
                        double closest = 1023.0;
                        while (options.hasNext()) {
                            double option = options.next();
                            double diff = option - (double) savedSpeed;
                            if (Math.abs(diff) < closest) {
                                startSpeed = (float) option;
                                closest = Math.abs(diff);
                            }
                        }
                    }
                }

                String licenseJson = null;
                // A license key is fetched only for payloadType 1 when prepareState says one is
                // required; otherwise licenseJson stays null.
                boolean isOffline = payloadType == 1;
                if (isOffline && spec.prepareState.isLicenseRequired()) {
                    try {
                        // Without a DRM session the key comes from the stored offline keys for the
                        // media id; with one, it is built from that session.
                        if (spec.drmSession == null) {
                            licenseJson = SpecPreparer.offlineKeyJson(spec.database, spec.request.mediaId);
                        } else {
                            licenseJson = spec.buildLicenseKeyJson();
                        }
                    } catch (JSONException ex) {
                        // A JSON, state or database failure while getting the key reports error
                        // 6102 with the exception's class name and message, then returns, so no
                        // LoadRequest is built.
                        Log.getStackTraceString(ex);
                        ErrorDetails details = new ErrorDetails(-1, ex.getClass().getSimpleName(), null, ex.getMessage());
                        PlaybackError error = new PlaybackError(6102, ErrorMessages.forCode(6102), details);
                        spec.reportError(error);
                        return;
                    } catch (IllegalStateException ex) {
                        Log.getStackTraceString(ex);
                        ErrorDetails details = new ErrorDetails(-1, ex.getClass().getSimpleName(), null, ex.getMessage());
                        PlaybackError error = new PlaybackError(6102, ErrorMessages.forCode(6102), details);
                        spec.reportError(error);
                        return;
                    } catch (SQLiteException ex) {
                        Log.getStackTraceString(ex);
                        ErrorDetails details = new ErrorDetails(-1, ex.getClass().getSimpleName(), null, ex.getMessage());
                        PlaybackError error = new PlaybackError(6102, ErrorMessages.forCode(6102), details);
                        spec.reportError(error);
                        return;
                    }
                }

                // The final flag is true only for payloadType 5; sessionId and sessionIdValue pass
                // through from the preparer unchanged.
                app.player2.LoadRequest req = new app.player2.LoadRequest(
                        spec.request,
                        manifest,
                        preferredVariant,
                        subtitlePref,
                        variantGate,
                        contentId,
                        licenseJson,
                        spec.drmSession,
                        spec.prepareState,
                        startSpeed,
                        isLive,
                        spec.sessionId,
                        spec.sessionIdValue,
                        integrityCid,
                        payloadType == 5
                );

                SessionListener host = spec.listener;
                Object streamToken = spec.owner;
                EventLogger eventLog = spec.metaSession;
                PlayerDelegate delegate = (PlayerDelegate) host;
                // The delegate's thread guard is checked before its state and session are read or
                // changed.
                delegate.threadGuard.verify();

                // The result is applied only while the delegate is in state 2.
                if (delegate.state != 2) {
                    return;
                }
                BackgroundTintHelper source2 = delegate.session;
                // The session must be the very object that owns this preparer; if it was cleared
                // or replaced after preparation began, this stale result is dropped.
                if (source2 == null || source2 != streamToken) {
                    return;
                }
                // The session keeps the request, the payload type and the logger, so these are
                // stored even when no player is built below.
                source2.secondary = req;
                source2.id = payloadType;
                source2.scratch = eventLog;
                BackgroundTintHelper player2 = delegate.session;
                // A player is built and started only when listenerRef is set; otherwise run ends
                // with the request only stored in the session.
                if (delegate.listenerRef != null) {
                    // The session id, just set to payloadType, picks the player: 1 gives
                    // DashMediaSource, 2 HssPlayer, 3 HlsPlayer, and any other value
                    // DefaultPlayer. Each gets the context, the engine, the container's surface
                    // view (or null) and the session logger.
                    int mode2 = player2.id;
                    PlayerController reportListeners;
                    if (1 == mode2) {
                        Object companion = DashMediaSource.Companion;
                        Context ctx = delegate.context;
                        Player engine = delegate.engine;
                        SurfaceView surface = delegate.container != null ? delegate.container.surfaceView : null;
                        EventLogger playerLog = (EventLogger) player2.scratch;
                        reportListeners = new DashMediaSource(ctx, engine, surface, playerLog);
                    } else if (2 == mode2) {
                        Object companion = HssPlayer.Companion;
                        Context ctx = delegate.context;
                        Player engine = delegate.engine;
                        SurfaceView surface = delegate.container != null ? delegate.container.surfaceView : null;
                        EventLogger playerLog = (EventLogger) player2.scratch;
                        reportListeners = new HssPlayer(ctx, engine, surface, playerLog);
                    } else if (3 == mode2) {
                        Object companion = HlsPlayer.Companion;
                        Context ctx = delegate.context;
                        Player engine = delegate.engine;
                        SurfaceView surface = delegate.container != null ? delegate.container.surfaceView : null;
                        EventLogger playerLog = (EventLogger) player2.scratch;
                        reportListeners = new HlsPlayer(ctx, engine, surface, playerLog);
                    } else {
                        Object companion = DefaultPlayer.Companion;
                        Context ctx = delegate.context;
                        Player engine = delegate.engine;
                        SurfaceView surface = delegate.container != null ? delegate.container.surfaceView : null;
                        EventLogger playerLog = (EventLogger) player2.scratch;
                        reportListeners = new DefaultPlayer(ctx, engine, surface, playerLog);
                    }

                    player2.primary = reportListeners;
                    PlayerController configured = (PlayerController) player2.primary;
                    // Listeners and event handlers are attached before load, so events raised
                    // during loading reach them.
                    // The video listener gets the video size and the caption listener the cues.
                    configured.viewRef = delegate.viewRef;
                    configured.surfaceRef = delegate.listenerRef;
                    CopyOnWriteArraySet handlers = delegate.listeners;

                    if (handlers != null) {
                        // Iterating a CopyOnWriteArraySet walks a snapshot, so handlers added or
                        // removed meanwhile do not disturb this loop.
                        Iterator handlerIterator = handlers.iterator();

                        while (handlerIterator.hasNext()) {
                            PlaybackListener handler = (PlaybackListener) handlerIterator.next();
                            configured.addPlaybackListener(handler);
                        }
                    }

                    PlayerController starting = (PlayerController) player2.primary;
                    LoadRequest pending = (LoadRequest) player2.secondary;
                    // The player is marked not stopped and keeps the pending request as its init
                    // data.
                    starting.stopped = false;
                    starting.initData = pending;
                    // Any watchdog left from an earlier load is cancelled by clearing its target
                    // and removing its queued run from its handler.
                    Watchdog watchdog = starting.watchdog;
                    if (watchdog != null) {
                        watchdog.target = null;
                        watchdog.handler.removeCallbacks(watchdog);
                    }

                    // Unless the request's config skips the check, the app's BuildConfig.DEBUG is
                    // read by reflection; a missing class or field, or any other exception, counts
                    // as not debuggable.
                    if (!pending.config.skipDebugCheck) {
                        boolean debuggable = false;
                        Context appContext = starting.context;

                        if (appContext != null) {
                            try {
                                debuggable = Class.forName(appContext.getPackageName() + ".BuildConfig")
                                        .getField("DEBUG").getBoolean(null);
                            } catch (Exception ex) {
                                debuggable = false;
                            }
                        }

                        // In a non-debuggable build a new watchdog is created, and a nonzero
                        // adb_enabled global setting leads to reportAdbDetected instead of
                        // configure.
                        if (!debuggable) {
                            starting.watchdog = new Watchdog(starting.context);

                            if (Settings.Global.getInt(starting.context.getContentResolver(), "adb_enabled", 0) != 0) {
                                starting.reportAdbDetected();
                            } else {
                                starting.configure(pending);
                            }

                            // In both branches the new watchdog is then aimed at the player and
                            // posted to run 3000 ms later.
                            Watchdog started = starting.watchdog;
                            started.target = starting;
                            started.handler.postDelayed(started, 3000L);
                        } else {
                            // Debuggable builds, and requests that skip the check, configure
                            // directly without a new watchdog.
                            starting.configure(pending);
                        }
                    } else {
                        starting.configure(pending);
                    }
                }

                return;
            }
            default: {
                // Kinds 2 to 4 and the rest ran merged library code; they are kept aside in
                // TaskJobLibraryKinds.java, out of the build.
                return;
            }
        }
    }
}
