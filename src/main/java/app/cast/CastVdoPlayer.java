package app.cast;

import app.download3.ThreadGuard;

import app.player.TaskRunnable;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import model.ErrorDescription;
import model.PlayerStateHolder;
import model.Track;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaSeekOptions;
import com.google.android.gms.common.internal.Preconditions;

import app.playerui.OnlinePlayer;
import api.PlaybackListener;
import app.playerui.VdoInitParams;
import app.playerui.VideoParams;
import app.playerui.TimelineSource;
import app.player2.TimelineWindowSource;
import androidx.media3.common.Timeline;

import callback.CaptionCallback;

import player.ui.PlayerUiFragment;
import player.ui.CastPlayerListener;

import java.io.UnsupportedEncodingException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.context.ContextHolder;
import app.net.UrlUtils;
import app.config.PlayerHosts;

import app.holder.TypedHolder;

import app.parse.PlaybackInfoParser;

import app.token.TokenUtils;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import app.util.ErrorTask;

/**
 * Plays through a remote cast client. Fields are held as Object and cast at use; remoteMediaClient and
 * loadState may be null and are checked before use.
 */
public final class CastVdoPlayer implements OnlinePlayer {
    private static final String TAG = "CastVdoPlayer";
    public Object loadState;
    public boolean ready;
    public Object loader;
    public Object listenerRef;
    public int state;
    public final Object castContext;
    public Object remoteMediaClient;
    public Object playerStateHolder;
    public Object playbackLive;
    public Object sessionListener;
    public Object listeners;
    public Object eventListeners;
    public Object mainHandler;
    public Object uiHelper;

    /**
     * Plays through the wrapper's shared cast context.
     */
    public CastVdoPlayer(ContextThemeWrapper wrapper) {
        this(CastContext.getSharedInstance(wrapper));
    }

    /**
     * See if video is cast-able by checking the tech list and, for dash, whether a widevine license server is
     * present.
     *
     * @param meta playback meta
     * @return preferred streaming technology. null if not cast-able
     */
    public static String parseTechnology(String meta) throws JSONException {
        if (meta == null) {
            throw new JSONException("null not allowed");
        }
        JSONObject metaJson = new JSONObject(meta);
        // A missing tech array throws; an empty one returns null.
        JSONArray techs = metaJson.getJSONArray("tech");
        String[] techStrings = new String[techs.length()];
        for (int i = 0; i < techs.length(); i++) {
            techStrings[i] = techs.getString(i);
        }
        Log.d(TAG, Arrays.toString(techStrings));
        // The first tech in list order that qualifies wins; techs other than dash and hlse are
        // skipped.
        for (String tech : techStrings) {
            if ("dash".equals(tech)) {
                // Dash qualifies only with a com.widevine.alpha entry under dash.licenseServers.
                // Any missing key is swallowed and the next tech is tried.
                try {
                    JSONObject dashJson = metaJson.getJSONObject("dash");
                    JSONObject licenseServersJson = dashJson.getJSONObject("licenseServers");
                    String widevineLicenseUrl = licenseServersJson.getString("com.widevine.alpha");
                    if (widevineLicenseUrl != null) {
                        return tech;
                    }
                } catch (JSONException ignored) {
                }
            } else if ("hlse".equals(tech)) {
                return tech;
            }
        }
        return null;
    }

    /**
     * Returns (manifest URL, license URL) for tech. The license URL is null for hlse, and any
     * other tech throws IllegalArgumentException.
     */
    public static Pair buildTokenPair(
            String playbackInfo, String tech, VdoInitParams request)
            throws UnsupportedEncodingException, JSONException {
        TypedHolder typedHolder = new TypedHolder(playbackInfo);
        if ("dash".equals(tech)) {
            String licenseUrl = typedHolder.getLicenseServerUrl();
            JSONObject authContent = new JSONObject();
            String cred = request.otp;
            // A JWT token is sent as "jwt" and any other non-null token as "otp"; a null token
            // throws.
            String credType = cred != null && TokenUtils.isJwt(cred) ? "jwt" : cred != null ? "otp" : null;
            if (credType == null) throw new IllegalArgumentException();
            authContent.put(credType, cred);
            authContent.put("playbackInfo", request.playbackInfo);
            String authTokenPlain = authContent.toString();
            // Flags 10 are URL_SAFE (8) plus NO_WRAP (2), so the token has no line breaks and uses
            // - and _ where it is spliced into the URL.
            String encodedToken = Base64.encodeToString(authTokenPlain.getBytes("UTF-8"), 10);
            // The license URL must end in the :authToken placeholder, or this throws. replace
            // swaps every occurrence, e.g. "x/:authToken" with token "abc" becomes "x/abc".
            if (licenseUrl != null
                    && encodedToken != null
                    && licenseUrl.endsWith(":authToken")) {
                licenseUrl = licenseUrl.replace(":authToken", encodedToken);
            } else {
                throw new IllegalArgumentException();
            }
            return Pair.create(typedHolder.getManifestUrl(tech), licenseUrl);
        } else if ("hlse".equals(tech)) {
            return Pair.create(typedHolder.getManifestUrl(tech), null);
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Falls back to a fixed message when the exception's message is null or empty. The third
     * argument is always -1.
     */
    public static ErrorDescription errorResult(int i, Exception e) {
        String exceptionMessage = "meta data in bad format";
        if (e.getMessage() != null && e.getMessage().length() != 0) {
            exceptionMessage = e.getMessage();
        }
        return new ErrorDescription(i, exceptionMessage, -1);
    }

    public void setSession(RemoteMediaClient newCastSession) {
        RemoteMediaClient current = (RemoteMediaClient) remoteMediaClient;
        // Setting the same client again does nothing, so repeated start or resume callbacks don't
        // register twice.
        if (current == newCastSession) {
            return;
        }
        // The old client's callbacks are removed before the field changes, so it stops reaching
        // this listener.
        if (current != null) {
            CastSessionListener listener = (CastSessionListener) listeners;
            Preconditions.checkMainThread();
            if (listener != null) {
                current.removeProgressListener(listener);
            }
            ((RemoteMediaClient) remoteMediaClient).unregisterCallback((CastSessionListener) listeners);
        }
        remoteMediaClient = newCastSession;
        if (newCastSession != null) {
            newCastSession.registerCallback((CastSessionListener) listeners);
            // Progress updates are requested every 1000 ms.
            newCastSession.addProgressListener((CastSessionListener) listeners, 1000L);
            // State is refreshed before the UI switch, so the cast player already reflects the
            // remote state.
            refreshState();
            Reference ref = (WeakReference) listenerRef;
            // The UI is held weakly. Once it has been collected, only the session and state
            // change, with no UI switch or event log.
            if (ref != null && ref.get() != null) {
                CastPlayerListener uiRef = (CastPlayerListener) ((WeakReference) listenerRef).get();
                PlayerUiFragment player = uiRef.fragment;
                if (player.showControls) {
                    CastVdoPlayer cast = player.castPlayer;
                    // Without a cast player on the fragment, this returns before switching and
                    // before logging chromecastStarted.
                    if (cast == null) {
                        return;
                    }
                    player.switchPlayer(cast);
                    PlayerUiFragment fragment = uiRef.fragment;
                    OnlinePlayer localPlayer = fragment.localPlayer;
                    if (localPlayer != null) {
                        // The cast player seeks to the local position so playback continues at the
                        // same point.
                        fragment.castPlayer.seekTo(localPlayer.getCurrentPosition());
                    }
                    uiRef.fragment.castConnectView.setVisibility(View.VISIBLE);
                    PlayerUiFragment shown = uiRef.fragment;
                    shown.castConnectView.bindPlaybackInfo(true, shown.playbackInfo, (MutableLiveData) uiRef.fragment.castPlayer.playbackLive);
                    uiRef.fragment.playerControlView.setVisibility(View.GONE);
                }
                uiRef.fragment.logEvent("chromecastStarted");
            }
        } else {
            Reference ref = (WeakReference) listenerRef;
            if (ref != null && ref.get() != null) {
                CastPlayerListener uiRef = (CastPlayerListener) ((WeakReference) listenerRef).get();
                PlayerUiFragment player = uiRef.fragment;
                // On disconnect a shown UI returns to the local player and hides the cast view.
                if (player.showControls) {
                    player.switchPlayer(player.localPlayer);
                    PlayerUiFragment fragment = uiRef.fragment;
                    fragment.castConnectView.bindPlaybackInfo(false, fragment.playbackInfo, null);
                    uiRef.fragment.castConnectView.setVisibility(View.GONE);
                    uiRef.fragment.playerControlView.setVisibility(View.VISIBLE);
                }
                uiRef.fragment.logEvent("chromecastEnded");
            }
        }
    }

    /**
     * Returns true only when a connected client already has media whose custom-data playbackInfo
     * equals the request's. The player then adopts that media instead of loading it again.
     * request.playbackInfo must be non-null.
     */
    public boolean loadIfConnected(VdoInitParams request) {
        if (uiHelper != null) ((ThreadGuard) uiHelper).check();
        RemoteMediaClient client = (RemoteMediaClient) remoteMediaClient;
        if (client != null) {
            MediaInfo mediaInfo;
            if (!client.hasMediaSession() || (mediaInfo = ((RemoteMediaClient) remoteMediaClient).getMediaInfo()) == null) {
                return false;
            }
            String playbackInfo;
            JSONObject customData = mediaInfo.getCustomData();
            if (customData != null) {
                playbackInfo = customData.optString("playbackInfo");
            } else {
                playbackInfo = null;
            }
            String meta;
            if (customData != null) {
                meta = customData.optString("meta");
            } else {
                meta = null;
            }
            // Media without custom data gives a null playbackInfo here, which never matches.
            if (request.playbackInfo.equals(playbackInfo)) {
                CastLoadState castLoadState = new CastLoadState(request);
                loadState = castLoadState;
                try {
                    castLoadState.source = PlaybackInfoParser.parseSource(meta, request);
                } catch (UnsupportedEncodingException | JSONException | IllegalArgumentException e) {
                    Log.e(TAG, Log.getStackTraceString(e));
                    // A parse failure is reported with code 3103 through the main handler. It
                    // still returns true, because the remote media matched.
                    ErrorDescription error = errorResult(3103, e);
                    ((Handler) mainHandler).post(new ListenerNotifier(this, error, 0));
                    return true;
                }
                RemoteMediaClient current = (RemoteMediaClient) remoteMediaClient;
                Preconditions.checkMainThread();
                // The status is requested only when the client has media; otherwise nothing is
                // requested and nothing is posted.
                current.requestStatus();
                return true;
            }
        }
        return false;
    }

    /**
     * Detaches from the session manager and the current client, then drops the listener and the UI
     * reference. The remoteMediaClient field is kept.
     */
    public void releasePlayer() {
        if (uiHelper != null) ((ThreadGuard) uiHelper).check();
        CastContext context = (CastContext) castContext;
        Preconditions.checkMainThread();
        CastSessionListener listener = (CastSessionListener) listeners;
        context.getSessionManager().removeSessionManagerListener(listener, CastSession.class);
        RemoteMediaClient client = (RemoteMediaClient) remoteMediaClient;
        if (client != null) {
            CastSessionListener current = (CastSessionListener) listeners;
            Preconditions.checkMainThread();
            if (current != null) {
                client.removeProgressListener(current);
            }
            ((RemoteMediaClient) remoteMediaClient).unregisterCallback((CastSessionListener) listeners);
        }
        ContextHolder currentLoader = (ContextHolder) loader;
        if (currentLoader != null) {
            synchronized (currentLoader) {
                currentLoader.listener = null;
                currentLoader.thread.quit();
            }
        }
        listeners = null;
        listenerRef = null;
    }

    /**
     * Recomputes state from the remote client and notifies listeners; does nothing without a
     * session.
     */
    public void refreshState() {
        RemoteMediaClient client = (RemoteMediaClient) remoteMediaClient;
        if (client == null) {
            return;
        }
        int sessionState = client.getPlayerState();
        CastLoadState castLoadState = (CastLoadState) loadState;
        CopyOnWriteArraySet handlers = (CopyOnWriteArraySet) eventListeners;
        // onLoaded fires once per load, the first time the remote state is 2 or 3.
        if (castLoadState != null
                && !castLoadState.loaded
                && (sessionState == 2 || sessionState == 3)) {
            for (PlaybackListener listener : (CopyOnWriteArraySet<PlaybackListener>) handlers) {
                listener.onLoaded(((CastLoadState) loadState).pendingRequest);
            }
            ((CastLoadState) loadState).loaded = true;
        }
        int newState;
        // Remote 4 maps to 2, remote 2 and 3 map to 3, and everything else maps to 1.
        switch (((RemoteMediaClient) remoteMediaClient).getPlayerState()) {
            case 4:
                newState = 2;
                break;
            case 2:
            case 3:
                newState = 3;
                break;
            default:
                newState = 1;
        }
        // Falling to 1 from 2 or 3 becomes 4, which also fires onMediaEnded when a load exists.
        // For example, a previous 3 and remote state 0 give 4.
        if (newState == 1
                && (state == 2 || state == 3)) {
            newState = 4;
        }
        if ((CastLoadState) loadState != null
                && newState == 4) {
            for (PlaybackListener listener : (CopyOnWriteArraySet<PlaybackListener>) handlers) {
                listener.onMediaEnded();
            }
        }
        boolean ready = !((RemoteMediaClient) remoteMediaClient).isPaused();
        // Listeners get onPlayerStateChanged only when state or ready actually changes.
        if (state != newState || this.ready != ready) {
            state = newState;
            this.ready = ready;
            for (PlaybackListener listener : (CopyOnWriteArraySet<PlaybackListener>) handlers) {
                listener.onPlayerStateChanged(newState, ready);
            }
        }
        RemoteMediaClient current = (RemoteMediaClient) remoteMediaClient;
        if (current != null && current.hasMediaSession()) {
            MediaInfo mediaInfo = ((RemoteMediaClient) remoteMediaClient).getMediaInfo();
            if (mediaInfo != null) {
                JSONObject customData = mediaInfo.getCustomData();
                String remotePlaybackInfo = null;
                if (customData != null) {
                    remotePlaybackInfo = customData.optString("playbackInfo");
                }
                CastLoadState currentLoad = (CastLoadState) loadState;
                if (currentLoad != null) {
                    // While the remote media's playbackInfo matches the current load, playbackLive
                    // gets its title, which the cast view shows. It is left untouched when there is
                    // no media or no load.
                    Boolean samePlayback = currentLoad.pendingRequest.playbackInfo.equals(remotePlaybackInfo);
                    if (samePlayback && currentLoad.source != null) {
                        ((MutableLiveData) playbackLive).setValue(currentLoad.source.title);
                    }
                }
            }
        }
    }

    public boolean isBuffering() {
        return false;
    }

    public void reset() {
    }

    @Override
    public void fetchSelectedCaption(String target, CaptionCallback callback) {
        // The receiver shows the captions itself: there is no caption file here (3).
        callback.onFailure(3);
    }

    @Override
    public void seekTo(long position) {
        if (uiHelper != null) ((ThreadGuard) uiHelper).check();
        RemoteMediaClient client = (RemoteMediaClient) remoteMediaClient;
        // Seeks only when the client has a media status; otherwise the call is dropped.
        if ((client != null ? client.getMediaStatus() : null) != null) {
            ((RemoteMediaClient) remoteMediaClient).seek(new MediaSeekOptions.Builder().setPosition(position).build());
        }
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        if (uiHelper != null) ((ThreadGuard) uiHelper).check();
    }

    @Override
    public int getState() {
        if (uiHelper != null) ((ThreadGuard) uiHelper).check();
        return state;
    }

    @Override
    public float getPlaybackSpeed() {
        if (uiHelper != null) ((ThreadGuard) uiHelper).check();
        return 1.0f;
    }

    @Override
    public void removeListener(PlaybackListener listener) {
        if (uiHelper != null) ((ThreadGuard) uiHelper).check();
        ((CopyOnWriteArraySet) eventListeners).remove(listener);
    }

    @Override
    public void addListener(PlaybackListener listener) {
        if (uiHelper != null) ((ThreadGuard) uiHelper).check();
        ((CopyOnWriteArraySet) eventListeners).add(listener);
    }

    public boolean isReady() {
        if (uiHelper != null) ((ThreadGuard) uiHelper).check();
        return ready;
    }

    public void prepareNext() {
    }

    @Override
    public Track[] getAllTracks() {
        if (uiHelper != null) ((ThreadGuard) uiHelper).check();
        return new Track[0];
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (uiHelper != null) ((ThreadGuard) uiHelper).check();
        RemoteMediaClient client = (RemoteMediaClient) remoteMediaClient;
        if (client != null) {
            // Either op is posted only when the client has media; otherwise requestStatus is
            // called and the op is not posted.
            if (playWhenReady) {
                Preconditions.checkMainThread();
                if (!client.hasMediaSession()) {
                    client.requestStatus();
                } else {
                    client.play();
                }
            } else {
                Preconditions.checkMainThread();
                if (!client.hasMediaSession()) {
                    client.requestStatus();
                } else {
                    client.pause();
                }
            }
        }
    }

    public boolean isMuted() {
        if (uiHelper != null) ((ThreadGuard) uiHelper).check();
        return false;
    }

    public int getRepeatMode() {
        return 0;
    }

    @Override
    public long getDurationMs() {
        if (uiHelper != null) ((ThreadGuard) uiHelper).check();
        RemoteMediaClient client = (RemoteMediaClient) remoteMediaClient;
        // The client's value wins while a session exists. Otherwise the last progress value is
        // used, or 0 with no load.
        if (client != null) {
            return client.getStreamDuration();
        }
        CastLoadState castLoadState = (CastLoadState) loadState;
        return castLoadState != null ? castLoadState.duration : 0L;
    }

    @androidx.annotation.Nullable
    @Override
    public VideoParams videoParams() {
        return new VideoParams(0.0);
    }

    /** The request of the current cast load (empty params before a load). */
    @Override
    public VdoInitParams getCurrentMedia() {
        CastLoadState castLoadState = (CastLoadState) loadState;
        return castLoadState != null ? castLoadState.pendingRequest : new VdoInitParams();
    }

    @Override
    public long getCurrentPosition() {
        if (uiHelper != null) ((ThreadGuard) uiHelper).check();
        RemoteMediaClient client = (RemoteMediaClient) remoteMediaClient;
        // Same fallback as getDuration: the client first, then the last progress position, then 0.
        if (client != null) {
            return client.getApproximateStreamPosition();
        }
        CastLoadState castLoadState = (CastLoadState) loadState;
        return castLoadState != null ? castLoadState.position : 0L;
    }

    @Override
    public PlayerStateHolder getSnapshot() {
        return (PlayerStateHolder) playerStateHolder;
    }

    @Override
    public void selectTracks(@androidx.annotation.Nullable Track[] selectedTracks) {
        if (uiHelper != null) ((ThreadGuard) uiHelper).check();
    }

    @Override
    public void stop() {
        if (uiHelper != null) ((ThreadGuard) uiHelper).check();
        // State is set to 1 at once, before any remote confirmation and even with no session.
        state = 1;
        RemoteMediaClient client = (RemoteMediaClient) remoteMediaClient;
        if (client != null) {
            Preconditions.checkMainThread();
            if (!client.hasMediaSession()) {
                client.requestStatus();
            } else {
                client.stop();
            }
        }
    }

    @androidx.annotation.Nullable
    @Override
    public Track[] getActiveTracks() {
        if (uiHelper != null) ((ThreadGuard) uiHelper).check();
        return new Track[0];
    }

    /**
     * Needs a session. Builds a new load state, then fetches meta on a fresh loader; parse
     * failures go to the main handler together with the new load state.
     */
    public void load(VdoInitParams request) {
        if (uiHelper != null) ((ThreadGuard) uiHelper).check();
        if (remoteMediaClient != null) {
            CastLoadState castLoadState = new CastLoadState(request);
            // loadState is replaced before parsing, so even a failed load supersedes the previous
            // one.
            loadState = castLoadState;
            String meta;
            try {
                meta = PlaybackInfoParser.parseMetaId(request.playbackInfo);
            } catch (UnsupportedEncodingException | JSONException | IllegalArgumentException e) {
                Log.e(TAG, Log.getStackTraceString(e));
                ((Handler) mainHandler).post(new ErrorTask(4, this, castLoadState));
                return;
            }
            // Stop the previous meta request before starting a new one.
            ContextHolder previous = (ContextHolder) loader;
            if (previous != null) {
                // The old loader's listener is cleared under its lock, so a late result from it
                // has no listener to reach.
                synchronized (previous) {
                    previous.listener = null;
                    previous.thread.quit();
                }
            }
            ContextHolder newLoader = new ContextHolder(2);
            loader = newLoader;
            String url = UrlUtils.build(PlayerHosts.metaBase() + "/api/meta/", meta);
            ContextHolder.Listener listener = (ContextHolder.Listener) sessionListener;
            // All request fields are set under the same lock used to stop a loader, before the
            // task is posted.
            synchronized (newLoader) {
                // Results come back on the calling thread's looper, so load must be called on a
                // thread that has one.
                newLoader.callerHandler = new Handler(Looper.myLooper());
                newLoader.url = url;
                newLoader.request = castLoadState;
                newLoader.listener = listener;
                newLoader.workerHandler.post(new TaskRunnable(newLoader, 15));
            }
        } else {
            Log.w(TAG, "Cannot load, cast session not available");
        }
    }

    public long getBufferedPosition() {
        if (uiHelper != null) ((ThreadGuard) uiHelper).check();
        // Reports the current position as the buffered position.
        return getCurrentPosition();
    }

    public boolean isSeekable() {
        if (uiHelper != null) ((ThreadGuard) uiHelper).check();
        return false;
    }

    @androidx.annotation.Nullable
    public model.MediaInfo getMediaInfo() {
        if (uiHelper != null) ((ThreadGuard) uiHelper).check();
        CastLoadState castLoadState = (CastLoadState) loadState;
        return castLoadState != null ? castLoadState.source : null;
    }

    @Override
    public boolean getPlayWhenReady() {
        return ready;
    }

    @Override
    public boolean isPlaying() {
        return state == 3 && ready;
    }

    /** Cast media is on demand: there is no live edge to seek to. */
    @Override
    public void seekToLive() {
    }

    /** Loads the current request again. */
    @Override
    public void retry() {
        CastLoadState castLoadState = (CastLoadState) loadState;
        if (castLoadState != null) {
            load(castLoadState.pendingRequest);
        }
    }

    @Override
    public boolean isLive() {
        return false;
    }

    /** releasePlayer drops the session listener. */
    @Override
    public boolean isReleased() {
        return listeners == null;
    }

    /** The receiver's media has no local timeline. */
    @Override
    public TimelineSource getCurrentTimeline() {
        return new TimelineWindowSource(Timeline.EMPTY);
    }

    @Override
    public int getCurrentWindowIndex() {
        return 0;
    }

    @Override
    public boolean isAdaptiveQuality() {
        return false;
    }

    @Override
    public boolean isPlaybackSpeedSupported() {
        return false;
    }

    /** There is no local copy to preview scrubbing from. */
    @Override
    public boolean isPreviewSuppressed() {
        return true;
    }

    @Override
    public void release() {
        releasePlayer();
    }

    /**
     * Registers with the session manager and adopts any current session, then sets state to 1 and
     * refreshes it.
     */
    public CastVdoPlayer(CastContext castContext) {
        this.playerStateHolder = new PlayerStateHolder();
        this.playbackLive = new MutableLiveData();
        this.sessionListener = new CastMediaLoader(this);
        this.castContext = castContext;
        this.listeners = new CastSessionListener(this);
        this.eventListeners = new CopyOnWriteArraySet<>();
        this.mainHandler = new Handler(Looper.getMainLooper());
        RemoteMediaClient newSession = null;
        this.uiHelper = ThreadGuard.of(null);
        Preconditions.checkMainThread();
        CastSessionListener listener = (CastSessionListener) listeners;
        SessionManager sessionManager = castContext.getSessionManager();
        sessionManager.addSessionManagerListener(listener, CastSession.class);
        CastSession currentSession = sessionManager.getCurrentCastSession();
        if (currentSession != null) {
            Preconditions.checkMainThread();
            newSession = currentSession.getRemoteMediaClient();
        }

        setSession(newSession);
        // Setting 1 after setSession makes the following refreshState treat 1 as the prior state,
        // so a remote state that maps to 1 is not turned into 4.
        state = 1;
        refreshState();
    }
}
