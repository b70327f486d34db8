/*
 * Adapts the SDK's player interface to one Media3 Player: it tracks a lifecycle state, keeps at
 * most one BackgroundTintHelper session, and forwards each playback call to that session's
 * PlayerController, returning a fixed default when there is none. load and attach build and
 * install sessions, transitionTo checks state changes and tears sessions down, and retry and stop
 * release the current one. Most calls first run threadGuard.check(), and pending UI work is
 * cancelled through uiHandler.
 */
package app.player2;

import androidx.media3.common.Player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;


import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArraySet;

public final class PlayerDelegate implements SessionListener, app.playerui.OnlinePlayer {
    public SurfaceContainerLayout container;
    public Object sessionCallback;
    public BackgroundTintHelper session;
    /**
     * Looping preference kept even with no controller, so isLooping can still answer from it.
     */
    public boolean looping;
    public String contentId;
    public TextView messageView;
    /**
     * Lifecycle state, starting at 1; transitionTo changes it, load and attach only prepare a
     * player while it is 2, and attach stops installing sessions once it is 4.
     */
    public int state = 1;
    /**
     * Label of the first type-3 track passed to selectTracks, or "none" when that track is
     * Track.NONE.
     */
    public String trackLabel = null;
    /** The metadata of the video being loaded (MetadataTask sets it). */
    public model.MediaInfo mediaInfo;
    public final androidx.lifecycle.MutableLiveData stateData = new androidx.lifecycle.MutableLiveData();
    public final Context context;
    public final Player engine;
    public final WeakReference hostRef;
    public final WeakReference viewRef;
    public final WeakReference listenerRef;
    public final Object config;
    public final app.download3.ThreadGuard threadGuard;
    /**
     * Listeners registered through addListener; each is also handed to whatever controller is
     * current at that moment.
     */
    public final CopyOnWriteArraySet listeners;
    public final Handler mainHandler;
    /**
     * Both handlers post to the main looper but are cleared separately: uiHandler holds the
     * constructor's delayed runnable and is cleared by seekTo and load, while mainHandler carries
     * session posts and is cleared by the detach branch of transitionTo.
     */
    public final Handler uiHandler;
    /** The session's analytics, on the in-process player. */
    public PlaybackTracker tracker;

    public PlayerDelegate(Context context, Player Player, SurfaceContainerLayout surfaceContainerLayout, WeakReference hostRef, WeakReference viewRef, WeakReference listenerRef, Object config) {
        this.context = context;
        this.engine = Player;
        this.hostRef = hostRef;
        this.viewRef = viewRef;
        this.listenerRef = listenerRef;
        this.config = config;
        this.threadGuard = app.download3.ThreadGuard.of(context);
        this.listeners = new CopyOnWriteArraySet<>();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.uiHandler = new Handler(Looper.getMainLooper());
        // Only an ExoPlayer engine gets a tracker; for any other Player the field stays null, and
        // the release branch of transitionTo checks for that.
        if(Player instanceof androidx.media3.exoplayer.ExoPlayer) {
            this.tracker = new PlaybackTracker(context, (androidx.media3.exoplayer.ExoPlayer)Player, storage.PlaybackDatabase.getInstance(context), new androidx.media3.exoplayer.analytics.PlaybackStatsListener(false, null));
        }
        try {
            // A pair with a null request only records the container, so no session exists until
            // load is called. Any exception here, including a rejected transition, is logged
            // rather than thrown, so construction still completes.
            this.transitionTo(2, Pair.create(surfaceContainerLayout, null));
        }
        catch(Exception exception) {
            Log.e("PDelegate", Log.getStackTraceString(exception));
        }
        // When the engine is idle (STATE_IDLE is 1), runnable 22 is posted on uiHandler for 5000
        // ms later; seekTo and load clear uiHandler, so either call made before then cancels it.
        if(Player.getPlaybackState() == 1) {
            this.uiHandler.postDelayed(new support.IndexedRunnable(22, this, surfaceContainerLayout), 5000L);
        }
    }

    public final boolean isAdPlaying() {
        this.threadGuard.check();
        BackgroundTintHelper current = this.session;
        if(current != null) {
            PlayerController controller = (PlayerController)current.primary;
            if(controller != null) {
                return controller.player.isPlayingAd();
            }
        }
        return false;
    }

    public final void start() {
        this.threadGuard.check();
        BackgroundTintHelper current = this.session;
        if(current != null) {
            PlayerController controller = (PlayerController)current.primary;
            if(controller != null) {
                controller.play();
                return;
            }
        }
        // With a session but no controller yet, start hands the session's own spec to load.
        if(current != null) {
            this.load(((app.playerui.VdoInitParams)current.target));
        }
    }

    public final void seekTo(long position) {
        this.threadGuard.check();
        BackgroundTintHelper current = this.session;
        if(current != null) {
            PlayerController controller = (PlayerController)current.primary;
            if(controller != null) {
                controller.seekTo(position);
            }
        }
        // Runs even when no controller took the seek: every pending uiHandler callback is dropped,
        // including the constructor's delayed runnable, and any message view is hidden and removed
        // from the container.
        this.uiHandler.removeCallbacksAndMessages(null);
        View messageView = this.messageView;
        if(messageView != null) {
            messageView.setVisibility(View.GONE);
            this.container.removeView(this.messageView);
        }
    }

    public final void setPlaybackSpeed(float speed) {
        this.threadGuard.check();
        BackgroundTintHelper current = this.session;
        if(current != null) {
            PlayerController controller = (PlayerController)current.primary;
            if(controller != null) {
                controller.setPlaybackSpeed(speed);
            }
        }
    }

    public final int getState() {
        this.threadGuard.check();
        BackgroundTintHelper current = this.session;
        if(current != null) {
            PlayerController controller = (PlayerController)current.primary;
            if(controller != null) {
                return controller.state;
            }
        }
        return 1;
    }

    public final float getPlaybackSpeed() {
        this.threadGuard.check();
        BackgroundTintHelper current = this.session;
        if(current != null) {
            PlayerController controller = (PlayerController)current.primary;
            if(controller != null) {
                return controller.getPlaybackSpeed();
            }
        }
        return 1.0f;
    }

    /**
     * Null listeners are ignored; otherwise the listener leaves the delegate's set and, when a
     * controller exists, that controller too.
     */
    public final void removeListener(api.PlaybackListener PlayerEventHandler0) {
        this.threadGuard.check();
        if(PlayerEventHandler0 != null) {
            CopyOnWriteArraySet listenerSet = this.listeners;
            if(listenerSet != null) {
                listenerSet.remove(PlayerEventHandler0);
                BackgroundTintHelper current = this.session;
                if(current != null) {
                    PlayerController controller = (PlayerController)current.primary;
                    if(controller != null) {
                        controller.removePlaybackListener(PlayerEventHandler0);
                    }
                }
            }
        }
    }

    public final void addListener(api.PlaybackListener PlayerEventHandler0) {
        this.threadGuard.check();
        if(PlayerEventHandler0 != null) {
            CopyOnWriteArraySet listenerSet = this.listeners;
            if(listenerSet != null) {
                listenerSet.add(PlayerEventHandler0);
                BackgroundTintHelper current = this.session;
                if(current != null) {
                    PlayerController controller = (PlayerController)current.primary;
                    if(controller != null) {
                        controller.addPlaybackListener(PlayerEventHandler0);
                    }
                }
            }
        }
    }

    public final boolean isLooping() {
        this.threadGuard.check();
        BackgroundTintHelper current = this.session;
        if(current != null) {
            PlayerController controller = (PlayerController)current.primary;
            if(controller != null) {
                return controller.isLooping();
            }
        }
        // Without a controller this is the last value given to setLooping, false until then.
        return this.looping;
    }

    public final void pause() {
        this.threadGuard.check();
        BackgroundTintHelper current = this.session;
        if(current != null) {
            PlayerController controller = (PlayerController)current.primary;
            if(controller != null) {
                controller.pause();
            }
        }
    }

    public final model.Track[] getVideoTracks() {
        this.threadGuard.check();
        BackgroundTintHelper current = this.session;
        if(current != null) {
            PlayerController controller = (PlayerController)current.primary;
            if(controller != null) {
                return controller.getSelectableTracks();
            }
        }
        // An empty array rather than null when there is no controller, so callers can iterate
        // without a null check.
        return new model.Track[0];
    }

    public final void setLooping(boolean z) {
        this.threadGuard.check();
        this.looping = z;
        BackgroundTintHelper current = this.session;
        if(current != null) {
            PlayerController controller = (PlayerController)current.primary;
            if(controller != null) {
                controller.setLooping(z);
            }
        }
    }

    public final boolean isLive() {
        this.threadGuard.check();
        BackgroundTintHelper current = this.session;
        if(current != null) {
            PlayerController controller = (PlayerController)current.primary;
            // Live only when the controller has initData marked live; missing initData counts as
            // not live.
            if(controller != null && controller.initData != null && controller.initData.isLive) {
                return true;
            }
        }
        return false;
    }

    public final int getBufferedPercentage() {
        this.threadGuard.check();
        BackgroundTintHelper current = this.session;
        if(current != null) {
            PlayerController controller = (PlayerController)current.primary;
            if(controller != null) {
                return controller.player.getBufferedPercentage();
            }
        }
        return 0;
    }

    public final long getCurrentPosition() {
        this.threadGuard.check();
        BackgroundTintHelper current = this.session;
        if(current != null) {
            PlayerController controller = (PlayerController)current.primary;
            if(controller != null) {
                return controller.getCurrentPosition();
            }
        }
        return 0L;
    }

    public final int getPlaybackState() {
        this.threadGuard.check();
        BackgroundTintHelper current = this.session;
        if(current != null) {
            PlayerController controller = (PlayerController)current.primary;
            if(controller != null) {
                return controller.getPlaybackState();
            }
        }
        return 1;
    }

    public final long getDurationMs() {
        this.threadGuard.check();
        BackgroundTintHelper current = this.session;
        if(current != null) {
            PlayerController controller = (PlayerController)current.primary;
            if(controller != null) {
                return controller.durationMs;
            }
        }
        return 0L;
    }

    public final model.PlayerStateHolder getSnapshot() {
        this.threadGuard.check();
        BackgroundTintHelper current = this.session;
        model.PlayerStateHolder snapshot;
        if(current == null) {
            snapshot = new model.PlayerStateHolder();
        }
        else {
            PlayerController player = (PlayerController)current.primary;
            // A session whose controller isn't built yet yields a fresh empty holder, the same as
            // no session.
            snapshot = player == null ? new model.PlayerStateHolder() : player.getResult();
        }
        return snapshot;
    }

    public final void selectTracks(model.Track[] tracks) {
        this.threadGuard.check();
        // Remember the label of the first track of type 3.
        for(model.Track track : tracks) {
            if(track.type == 3) {
                // Track.NONE is matched by identity and recorded as "none"; only the first type-3
                // track counts, and with none in the array the previous label stays.
                this.trackLabel = track == model.Track.NONE ? "none" : track.label;
                break;
            }
        }
        BackgroundTintHelper current = this.session;
        if(current != null) {
            PlayerController controller = (PlayerController)current.primary;
            if(controller != null) {
                controller.setSelectedTracks(tracks);
            }
        }
    }

    /**
     * Releases and forgets the session without the thread check and without changing state, so a
     * later load in state 2 can build a new one.
     */
    public final void stop() {
        BackgroundTintHelper current = this.session;
        if(current != null) {
            current.release();
        }
        this.session = null;
    }

    /**
     * Both switches key on StateSwitchMap.table at the state's ordinal, not on the raw number, so
     * each case label is a table entry. The check looks at the old state: from entry 2 or 3,
     * moving to state 1 throws; from entry 4, anything but state 4 throws. The throw comes before
     * the assignment, so a rejected call leaves state unchanged.
     */
    public final void transitionTo(int state, Pair pair) {
        String transition = support.StateNames.describe(this.state) + " -> " + support.StateNames.describe(state);
        int[] table = StateSwitchMap.table;
        switch(table[util.Primitives.ordinal(this.state)]) {
            case 2:
            case 3: {
                if(state == 1) {
                    throw new IllegalStateException(util.Primitives.concat("Transition not allowed: ", transition));
                }
                break;
            }
            case 4: {
                if(state != 4) {
                    throw new IllegalStateException(util.Primitives.concat("Transition not allowed: ", transition));
                }
                break;
            }
            default: {
                break;
            }
        }
        // Assigned only after the check passes; the second switch then acts on the new state.
        this.state = state;
        BackgroundTintHelper current;
        switch(table[util.Primitives.ordinal(state)]) {
            case 2: {
                // With no pair only the state changes. A pair sets the container and, when it
                // carries a request, attaches a session built from request.spec; this branch
                // returns, so the old session reference is kept.
                if(pair == null) {
                    return;
                }
                this.container = (SurfaceContainerLayout)pair.first;
                app.playerui.PlaybackRequest request = (app.playerui.PlaybackRequest)pair.second;
                if(request != null) {
                    this.attach(new BackgroundTintHelper(this.contentId, request.spec, this.engine, request, this.context, this));
                }
                return;
            }
            case 3: {
                Player playerEngine = this.engine;
                // 27 is Player.COMMAND_SET_VIDEO_SURFACE; the surface is cleared only when the
                // engine reports that command as available.
                if(playerEngine.getAvailableCommands().contains(27)) {
                    playerEngine.clearVideoSurface();
                }
                // Detaching drops the container and every mainHandler post, including session
                // runnables, then releases the session; the break leads to session being cleared
                // below.
                this.container = null;
                this.mainHandler.removeCallbacksAndMessages(null);
                current = this.session;
                if(current != null) {
                    current.release();
                }
                break;
            }
            case 4: {
                // This branch frees the tracker when there is one, then the session.
                if(this.tracker != null) {
                    this.tracker.release();
                }
                current = this.session;
                if(current != null) {
                    current.release();
                }
                break;
            }
            default: {
                return;
            }
        }
        // Reached only from the detach and release branches; the other cases return above.
        this.session = null;
    }

    public final model.Track[] getAllTracks() {
        this.threadGuard.check();
        BackgroundTintHelper current = this.session;
        if(current != null) {
            PlayerController controller = (PlayerController)current.primary;
            if(controller != null) {
                return controller.getAvailableTracks();
            }
        }
        return new model.Track[0];
    }

    public final void load(app.playerui.VdoInitParams spec) {
        BackgroundTintHelper current = this.session;
        // Runs before the thread check, so loading the spec already in the session returns without
        // touching the UI.
        if(current != null && ((app.playerui.VdoInitParams)current.target).equals(spec)) {
            return;
        }
        this.threadGuard.check();
        this.uiHandler.removeCallbacksAndMessages(null);
        this.sessionCallback = null;
        // The container must be set here, as its shutter callback is read directly; the overlay is
        // put into its loading look with this spec pending.
        ShutterCallback shutterCallback = this.container.shutterCallback;
        if(shutterCallback != null) {
            app.playerui.PlayerOverlay overlay = (app.playerui.PlayerOverlay)((bridge.OverlayShutterCallback)shutterCallback).overlay;
            overlay.shutterView.setVisibility(View.VISIBLE);
            overlay.pendingSpec = spec;
            overlay.handler.removeCallbacksAndMessages(null);
            overlay.loading = true;
        }
        View messageView = this.messageView;
        if(messageView != null) {
            messageView.setVisibility(View.GONE);
            this.container.removeView(this.messageView);
        }
        // Only in state 2 is a session built and attached; in other states only the UI is reset.
        if(this.state == 2) {
            this.attach(new BackgroundTintHelper(this.contentId, spec, this.engine, null, this.context, this));
        }
    }

    public final long getBufferedPosition() {
        this.threadGuard.check();
        BackgroundTintHelper current = this.session;
        if(current != null) {
            PlayerController controller = (PlayerController)current.primary;
            if(controller != null) {
                return controller.getBufferedPosition();
            }
        }
        return 0L;
    }

    public final boolean hasPlayer() {
        this.threadGuard.check();
        BackgroundTintHelper current = this.session;
        return current != null && current.primary != null;
    }

    public final model.CaptionsState getCaptionsState() {
        this.threadGuard.check();
        BackgroundTintHelper current = this.session;
        if(current != null) {
            PlayerController controller = (PlayerController)current.primary;
            if(controller != null) {
                return controller.captionsState;
            }
        }
        return null;
    }

    /**
     * Installs a freshly built session. It first turns on the overlay's progress indicator, then,
     * unless the spec sets skipPlayerCheck, calls requireExoPlayer, which reports a missing
     * ExoPlayer by throwing.
     */
    public final void attach(BackgroundTintHelper next) {
        app.playerui.VdoInitParams spec = (app.playerui.VdoInitParams)next.target;
        Handler handler = this.mainHandler;
        ShutterCallback shutterCallback = this.container.shutterCallback;
        if(shutterCallback != null) {
            ui.ProgressIndicator progressView = ((app.playerui.PlayerOverlay)((bridge.OverlayShutterCallback)shutterCallback).overlay).progressView;
            progressView.active = true;
            progressView.invalidate();
        }
        try {
            if(!spec.skipPlayerCheck) {
                core.PlayerSupport.requireExoPlayer();
            }
        }
        catch(RuntimeException runtimeException) {
            // The failure is posted on mainHandler as code 1203 with the exception's message, or
            // ErrorMessages' text for 1203 when the message is null; next is never stored or
            // prepared.
            String s = runtimeException.getMessage();
            Log.e("VdoPlayer", s != null ? s : "ExoPlayer not found");
            String description = s == null ? app.events.ErrorMessages.forCode(1203) : s;
            model.ErrorDescription playerError = new model.ErrorDescription(1203, description, -1);
            handler.post(new app.state.StateChange(23, this, playerError));
            return;
        }
        // In state 4 next is dropped unused. The old session is released only when its spec
        // differs from next's; either way next replaces it.
        if(this.state != 4) {
            BackgroundTintHelper current = this.session;
            if(current != null && !((app.playerui.VdoInitParams)current.target).equals(spec)) {
                this.session.release();
            }
            this.session = next;
            // Preparation happens only in state 2: runnable 24 is posted, then
            // SpecPreparer.prepare is called; an exception from prepare is logged and next stays
            // as the session.
            if(this.state == 2) {
                handler.post(new support.IndexedRunnable(24, this, next));
                try {
                    ((SpecPreparer)next.provider).prepare(this.context, next);
                }
                catch(Exception exception) {
                    Log.e("PDelegate", Log.getStackTraceString(exception));
                }
            }
        }
    }

    // The player as the SDK's UI drives it (app.playerui.OnlinePlayer): each call goes to the
    // current session's controller, with a fixed default when there is none.

    public final PlayerController controller() {
        // Shared lookup for the calls below: after the thread check it returns the session's
        // controller, or null when there is no session or its controller isn't built yet.
        this.threadGuard.check();
        BackgroundTintHelper current = this.session;
        return current == null ? null : (PlayerController)current.primary;
    }

    public final boolean getPlayWhenReady() {
        PlayerController controller = this.controller();
        return controller != null && controller.getPlayWhenReady();
    }

    public final void setPlayWhenReady(boolean playWhenReady) {
        PlayerController controller = this.controller();
        if(controller != null) {
            controller.setPlayWhenReady(playWhenReady);
        }
    }

    public final boolean isPlaying() {
        PlayerController controller = this.controller();
        return controller != null && controller.isPlaying();
    }

    /** Jumps to the live edge (the window's default position). */
    public final void seekToLive() {
        PlayerController controller = this.controller();
        // Also needs the controller's player, since the seek goes straight to it.
        if(controller != null && controller.player != null) {
            controller.player.seekToDefaultPosition();
        }
    }

    /** Loads the current session's spec again, after an error. */
    public final void retry() {
        // The session is released and cleared before load, because load returns early when the
        // spec equals the current session's and would otherwise skip the reload. With no session,
        // retry does nothing.
        BackgroundTintHelper current = this.session;
        if(current != null) {
            app.playerui.VdoInitParams spec = (app.playerui.VdoInitParams)current.target;
            current.release();
            this.session = null;
            this.load(spec);
        }
    }

    public final boolean isReleased() {
        return this.state == 4;
    }

    public final app.playerui.TimelineSource getCurrentTimeline() {
        this.threadGuard.check();
        // Timeline and window index come straight from the engine, so they answer even with no
        // session.
        return new TimelineWindowSource(this.engine.getCurrentTimeline());
    }

    public final int getCurrentWindowIndex() {
        this.threadGuard.check();
        return this.engine.getCurrentMediaItemIndex();
    }

    public final void refreshState() {
        // Only the thread check runs; there is no state to rebuild here.
        this.threadGuard.check();
    }

    public final model.Track[] getActiveTracks() {
        PlayerController controller = this.controller();
        return controller != null ? controller.getActiveTracks() : new model.Track[0];
    }

    public final boolean isAdaptiveQuality() {
        PlayerController controller = this.controller();
        return controller != null && controller.isAdaptiveQuality();
    }

    public final boolean isPlaybackSpeedSupported() {
        // Reported as supported as soon as a controller exists.
        return this.controller() != null;
    }

    public final boolean isPreviewSuppressed() {
        return false;
    }

    public final void fetchSelectedCaption(String target, callback.CaptionCallback callback) {
        PlayerController controller = this.controller();
        if(controller != null) {
            controller.fetchSelectedCaption(target, callback);
        }
        else {
            // With no controller the callback gets failure code 3 at once.
            callback.onFailure(3);
        }
    }

    public final void release() {
        // Goes through transitionTo, so the state check applies; the release branch frees the
        // tracker and session.
        this.transitionTo(4, null);
    }

    /** The video's shape from the engine's video size (aspect 0 while unknown). */
    public final app.playerui.VideoParams videoParams() {
        this.threadGuard.check();
        androidx.media3.common.VideoSize size = this.engine.getVideoSize();
        // Example: a 1920×1080 frame with pixel ratio 1.0 gives 1920 × 1.0 / 1080 ≈ 1.78; a height
        // of 0 yields 0.0 instead of a division by zero.
        return new app.playerui.VideoParams(size.height > 0 ? size.width * size.pixelWidthHeightRatio / (double) size.height : 0.0);
    }

    /** The params of the current session's video; empty params while nothing is loaded. */
    public final app.playerui.VdoInitParams getCurrentMedia() {
        BackgroundTintHelper current = this.session;
        // A fresh VdoInitParams comes back when nothing is loaded, so callers never get null.
        return current != null ? (app.playerui.VdoInitParams)current.target : new app.playerui.VdoInitParams();
    }
}
