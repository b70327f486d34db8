package app.events;

import app.analytics.EventLogger;
import app.holder.TypedHolder;
import app.player2.BackgroundTintHelper;
import app.player2.DashMediaSource;
import app.player2.DefaultPlayer;
import app.player2.ErrorDetails;
import app.player2.HlsPlayer;
import app.player2.HssPlayer;
import app.player2.LoadRequest;
import app.player2.PlaybackError;
import app.player2.PlaybackHost;
import app.player2.PlayerController;
import app.player2.PlayerDelegate;
import app.player2.SpecPreparer;
import app.playerui.OnlinePlayer;
import app.playerui.PlayerEventHandler;
import app.prefs.SessionPrefs;
import app.security.Watchdog;
import app.spec.PlaybackSpec;
import app.spec.TrackRule;
import app.util.LogUtil;

import P2.V_2;
import P2.Z_2;

import Y2.A_2;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.SurfaceView;

import app.media.B0_2;
import app.media.D0_2;
import app.media.L0_2;
import app.media.U0_2;
import app.media.a1_2;
import app.media.x0_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

import u.q_2;

/**
 * Runs one of several deferred actions picked by kind; target, arg, payload and extra are cast to
 * the types that kind expects, so a mismatched job fails with ClassCastException.
 */
public final class TaskJob implements Runnable {
    public final Object extra;
    public final int kind;
    public final int arg;
    public final Object payload;
    public final Object target;

    public TaskJob(Object target, int arg, Object payload, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
        this.payload = payload;
        this.extra = extra;
    }

    /**
     * Same fields as the other constructor; only the order of the int and Object parameters
     * differs, so both call shapes resolve.
     */
    public TaskJob(Object target, Object payload, int arg, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.arg = arg;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                EventSource source = (EventSource) target;
                int type = arg;
                String msg = (String) payload;
                Throwable err = (Throwable) extra;
                // The listener is read under the source's lock, so it cannot be swapped out during
                // delivery; with no listener the error is dropped. A non-null extra must be an
                // Exception.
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

                // A preparer that was released before this job ran does nothing.
                if (spec.released) {
                    return;
                }
                if (!spec.hasAnnotations) {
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
                        // The stream name is written only while the logger is open, and under its
                        // lock.
                        EventLogger logger = spec.metaSession;
                        if (logger != null && !logger.closed) {
                            synchronized (logger) {
                                logger.streamName = name;
                                logger.streamType = name;
                            }
                        }
                    } catch (Exception ex12) {
                        String stack = Log.getStackTraceString(ex12);
                        char[] chars2 = LogUtil.CHARS;
                    }
                }
                String integrityCid = null;
                PlaybackSpec parsedSpec = null;
                try {
                    TypedHolder holder = new TypedHolder(manifest);
                    parsedSpec = holder.buildPlayerConfig(spec.config.mediaId, spec.config.playbackInfo, "", null);
                    JSONObject json = (JSONObject) holder.value;
                    integrityCid = json.has("integrityCloudId") ? json.optString("integrityCloudId") : null;
                } catch (JSONException ex3) {
                    String stack2 = Log.getStackTraceString(ex3);
                    char[] chars3 = LogUtil.CHARS;
                }
                boolean isLive = spec.config.live;
                float startSpeed = 1.0F;
                int preferredVariant = 0;
                String subtitlePref = null;
                TrackRule[] variantGate = null;
                // Settings from the listener take priority over the parsed spec, including
                // replacing the live flag from the config.
                if (spec.listener != null) {
                    int variantIndex = (int) spec.listener.variantIndex;
                    String langCode = spec.listener.languageCode;
                    variantGate = spec.listener.trackRules;
                    boolean authFailed = spec.listener.live;
                    preferredVariant = variantIndex;
                    startSpeed = spec.listener.speed;
                    isLive = authFailed;
                    subtitlePref = langCode;
                } else if (parsedSpec != null) {
                    PlayerSettings settings = parsedSpec.settings;
                    Objects.requireNonNull(settings);
                    SpeedSettings cfg = settings.speed;
                    if (cfg != null && Boolean.TRUE.equals(cfg.rememberSpeed)) {
                        SessionPrefs.getInstance().getClass();
                        SharedPreferences prefs = spec.context.getSharedPreferences("com_ralronia_aegis_session", 0);
                        float savedSpeed = prefs.getFloat("speed", 1.0F);
                        // Start at the offered speed closest to the stored one
                        Iterator<Double> options = ((ArrayList<Double>) cfg.options).iterator();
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
                // A license is looked up only for payload type 1, and only when the policy allows
                // offline use.
                boolean isOffline = payloadType == 1;
                if (isOffline && spec.licensePolicy.isOfflineEnabled()) {
                    try {
                        if (spec.drmSession == null) {
                            licenseJson = SpecPreparer.offlineKeyJson(spec.database, spec.config.mediaId);
                        } else {
                            licenseJson = spec.buildLicenseKeyJson();
                        }
                    } catch (JSONException ex) {
                        String stack5 = Log.getStackTraceString(ex);
                        char[] chars5 = LogUtil.CHARS;
                        ErrorDetails details = new ErrorDetails(-1, ex.getClass().getSimpleName(), null, ex.getMessage());
                        PlaybackError error = new PlaybackError(6102, ErrorMessages.forCode(6102), details);
                        spec.reportError(error);
                        return;
                    } catch (IllegalStateException ex) {
                        String stack3 = Log.getStackTraceString(ex);
                        char[] chars4 = LogUtil.CHARS;
                        ErrorDetails details = new ErrorDetails(-1, ex.getClass().getSimpleName(), null, ex.getMessage());
                        PlaybackError error = new PlaybackError(6102, ErrorMessages.forCode(6102), details);
                        spec.reportError(error);
                        return;
                    } catch (SQLiteException ex) {
                        String stack4 = Log.getStackTraceString(ex);
                        char[] chars6 = LogUtil.CHARS;
                        ErrorDetails details = new ErrorDetails(-1, ex.getClass().getSimpleName(), null, ex.getMessage());
                        PlaybackError error = new PlaybackError(6102, ErrorMessages.forCode(6102), details);
                        spec.reportError(error);
                        return;
                    }
                }

                app.player2.LoadRequest req = new app.player2.LoadRequest(
                        spec.config,
                        manifest,
                        preferredVariant,
                        subtitlePref,
                        variantGate,
                        contentId,
                        licenseJson,
                        spec.drmSession,
                        spec.licensePolicy,
                        startSpeed,
                        isLive,
                        spec.hasAnnotations,
                        spec.sessionId,
                        integrityCid,
                        q_2.b(5, payloadType)
                );

                PlaybackHost host = spec.host;
                Object streamToken = spec.playbackToken;
                EventLogger eventLog = spec.metaSession;
                PlayerDelegate delegate = (PlayerDelegate) host;
                // The delegate's fields are touched only after its thread check passes.
                delegate.threadGuard.verify();
                char[] chars7 = LogUtil.CHARS;

                // Results are dropped unless the delegate is still in state 2 and its pending
                // source is the same object this preparation began with, so an outdated
                // preparation cannot replace a newer one.
                if (delegate.state != 2) {
                    return;
                }
                BackgroundTintHelper source2 = delegate.pendingSource;
                if (source2 == null || source2 != streamToken) {
                    return;
                }
                source2.request = req;
                source2.streamType = payloadType;
                source2.logger = eventLog;
                delegate.playerView.setLogger(eventLog);
                BackgroundTintHelper player2 = delegate.pendingSource;
                // A controller is created and loaded only when a view reference exists. Otherwise
                // the request is stored on the pending source and nothing is loaded here.
                if (delegate.listenerRef != null) {
                    int mode2 = player2.streamType;
                    PlayerController reportListeners;
                    // Stream type 1 uses DashMediaSource, 2 HssPlayer and 3 HlsPlayer. Any other
                    // value falls back to DefaultPlayer.
                    if (1 == mode2) {
                        Object companion = DashMediaSource.Companion;
                        Context ctx = delegate.context;
                        Z_2 engine = delegate.session;
                        SurfaceView surface = delegate.listenerRef.surface;
                        EventLogger playerLog = (EventLogger) player2.logger;
                        reportListeners = new DashMediaSource(ctx, engine, surface, playerLog);
                    } else if (2 == mode2) {
                        Object companion = HssPlayer.Companion;
                        Context ctx = delegate.context;
                        Z_2 engine = delegate.session;
                        SurfaceView surface = delegate.listenerRef.surface;
                        EventLogger playerLog = (EventLogger) player2.logger;
                        reportListeners = new HssPlayer(ctx, engine, surface, playerLog);
                    } else if (3 == mode2) {
                        Object companion = HlsPlayer.Companion;
                        Context ctx = delegate.context;
                        Z_2 engine = delegate.session;
                        SurfaceView surface = delegate.listenerRef.surface;
                        EventLogger playerLog = (EventLogger) player2.logger;
                        reportListeners = new HlsPlayer(ctx, engine, surface, playerLog);
                    } else {
                        Object companion = DefaultPlayer.Companion;
                        Context ctx = delegate.context;
                        Z_2 engine = delegate.session;
                        SurfaceView surface = delegate.listenerRef.surface;
                        EventLogger playerLog = (EventLogger) player2.logger;
                        reportListeners = new DefaultPlayer(ctx, engine, surface, playerLog);
                    }

                    player2.controller = reportListeners;
                    PlayerController configured = (PlayerController) player2.controller;
                    // Listeners and event handlers are attached before load, so events raised
                    // during loading reach them.
                    configured.stateListener = delegate.stateListener;
                    configured.errorListener = delegate.errorListener;
                    configured.seekListener = delegate.seekListener;
                    CopyOnWriteArraySet handlers = delegate.eventHandlers;

                    if (handlers != null) {
                        Iterator handlerIterator = handlers.iterator();

                        while (handlerIterator.hasNext()) {
                            PlayerEventHandler handler = (PlayerEventHandler) handlerIterator.next();
                            configured.addEventHandler(handler);
                        }
                    }

                    PlayerController starting = (PlayerController) player2.controller;
                    LoadRequest pending = (LoadRequest) player2.request;
                    starting.stopped = false;
                    starting.initData = pending;
                    // A watchdog left from an earlier start is detached and its pending callback
                    // removed before another can be armed.
                    Watchdog watchdog = starting.watchdog;
                    if (watchdog != null) {
                        watchdog.target = null;
                        ((Handler) watchdog.handler).removeCallbacks(watchdog);
                    }

                    // When the config skips this check, the request loads with no watchdog.
                    if (!pending.config.skipDebugCheck) {
                        char[] chars9 = LogUtil.CHARS;
                        boolean debuggable = false;
                        Context appContext = starting.context;

                        if (appContext != null) {
                            // Reads the host app's BuildConfig.DEBUG by reflection. Any failure
                            // counts as not debuggable, so the watchdog path runs.
                            try {
                                debuggable = Class.forName(appContext.getPackageName() + ".BuildConfig")
                                        .getField("DEBUG").getBoolean(null);
                            } catch (Exception ex) {
                                debuggable = false;
                            }
                        }

                        if (!debuggable) {
                            starting.watchdog = new Watchdog(starting.context);

                            // With ADB enabled, onAdbEnabled runs in place of load. The watchdog
                            // is armed in both cases.
                            if (Settings.Global.getInt(starting.context.getContentResolver(), "adb_enabled", 0) != 0) {
                                starting.onAdbEnabled();
                            } else {
                                starting.load(pending);
                            }

                            Watchdog started = starting.watchdog;
                            // The target is set only after load has been called, then the watchdog
                            // fires 3000 ms later.
                            started.target = starting;
                            ((Handler) started.handler).postDelayed(started, 3000L);
                        } else {
                            starting.load(pending);
                        }
                    } else {
                        starting.load(pending);
                    }
                }

                // The online player's active flag is updated only when the session reports state 3
                // or 2.
                if (delegate.session.e() == 3 || delegate.session.e() == 2) {
                    a1_2 stateCallback = delegate.stateCallback;
                    if (stateCallback != null) {
                        OnlinePlayer onlinePlayer = (OnlinePlayer) stateCallback.b;
                        Z_2 callbackSession = (Z_2) stateCallback.c;
                        onlinePlayer.setActive(callbackSession.e() == 3 || callbackSession.e() == 2);
                    }
                }
                return;
            }
            case 2: {
                O4.m_2 parser = (O4.m_2) target;
                byte[] body = (byte[]) payload;
                int count = arg;
                Map results = (Map) extra;

                W8.d_2 featuresMessage = parser.y(body, count);

                // The map is shared between jobs, so writes are serialized on it. A repeated key
                // replaces the earlier entry.
                synchronized (results) {
                    results.put(featuresMessage.b.a, featuresMessage);
                }
                return;
            }
            case 3: {
                x0_2 sessionState = (x0_2) target;
                int snapshotVersion = sessionState.h;
                // Events tagged with a version other than the current one are stale and ignored.
                if (arg != snapshotVersion) {
                    return;
                }
                D0_2 stateView = (D0_2) payload;
                boolean shouldIgnoreEvent = sessionState.c(stateView, false);
                sessionState.d(stateView, (B5.j_2) extra, shouldIgnoreEvent);
                return;
            }
            case 4: {
                U0_2 svc = (U0_2) ((Za.a_2) target).d;
                int fromIdx = arg;
                List move = (List) payload;

                // An index of -1 takes the z0 path with the list alone. Any other value passes the
                // index to g0.
                if (fromIdx == -1) {
                    svc.h.s.z0(move);
                } else {
                    svc.h.s.g0(fromIdx, move);
                }

                L0_2 sessionImpl = svc.h;
                new SparseBooleanArray().append(20, true);
                Object commands = V_2.b;
                sessionImpl.s((B0_2) extra);
                return;
            }
            default: {
                c6.i_2 request = (c6.i_2) payload;
                int retries = arg;
                Runnable done = (Runnable) extra;
                i6.g_2 consumer = (i6.g_2) target;
                k6.c_2 processor = consumer.f;
                try {
                    j6.d_2 item = consumer.c;
                    Objects.requireNonNull(item);
                    j6.h guard = (j6.h) processor;
                    Z2.f_2 task = new Z2.f_2(item, 18);
                    guard.p(task);
                    // With no connected network the request is re-posted with the same retry count
                    // rather than sent.
                    ConnectivityManager connectivity = (ConnectivityManager) consumer.a.getSystemService("connectivity");
                    NetworkInfo info = connectivity.getActiveNetworkInfo();
                    if (info == null || !info.isConnected()) {
                        A_2 callback = new A_2(consumer, request, retries, 6);
                        ((j6.h) processor).p(callback);

                        return;
                    }
                    consumer.a(request, retries);
                    return;
                } catch (k6.a_2 ex2) {
                    // On k6.a_2 the request goes back with the retry count raised by one.
                    consumer.d.a(request, retries + 1, false);
                    return;
                } finally {
                    // The completion callback runs on every exit: a send, a re-post, or an
                    // exception.
                    done.run();
                }
            }
        }
    }
}
