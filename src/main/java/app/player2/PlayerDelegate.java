package app.player2;

import engine.PlayerEngine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import app.media.SessionCallback;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Each player call is forwarded to the PlayerController held in the current session's primary.
 * When there is no session or no controller, a fixed default is returned instead.
 */
public final class PlayerDelegate implements app.playerui.OnlinePlayer, SessionListener {
    public SurfaceContainerLayout container;
    public SessionCallback sessionCallback;
    public BackgroundTintHelper session;
    public boolean looping;
    public String contentId;
    public TextView messageView;
    /**
     * Starts at 1; the constructor moves straight to 2.
     */
    public int state = 1;
    public String trackLabel = null;
    public final androidx.lifecycle.C_2 stateData = new androidx.lifecycle.C_2();
    public final Context context;
    public final PlayerEngine engine;
    public final WeakReference hostRef;
    public final WeakReference viewRef;
    public final WeakReference listenerRef;
    public final app.playerui.PlayerConfig config;
    public final threading.ThreadGuard threadGuard;
    public final CopyOnWriteArraySet listeners;
    public final Handler mainHandler;
    public final Handler uiHandler;

    public PlayerDelegate(Context context, PlayerEngine Player, SurfaceContainerLayout surfaceContainerLayout, WeakReference hostRef, WeakReference viewRef, WeakReference listenerRef, app.playerui.PlayerConfig config) {
        this.context = context;
        this.engine = Player;
        this.hostRef = hostRef;
        this.viewRef = viewRef;
        this.listenerRef = listenerRef;
        this.config = config;
        this.threadGuard = threading.ThreadGuard.of(context);
        // A copy-on-write set, so the set can be iterated while listeners are added or removed.
        this.listeners = new CopyOnWriteArraySet<>();
        // Both handlers run on the main looper but are cleared separately. mainHandler is emptied
        // on the transition to 3, and uiHandler is emptied by seekTo and load.
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.uiHandler = new Handler(Looper.getMainLooper());
        try {
            // No request is passed, so no session is attached here. A rejected transition is
            // logged rather than thrown.
            this.transitionTo(2, Pair.create(surfaceContainerLayout, null));
        }
        catch(Exception exception) {
            Log.e("PDelegate", Log.getStackTraceString(exception));
        }
        if(Player.getPlaybackState() == 1) {
            // This delayed task is dropped if seekTo or load clears uiHandler within the 5000 ms.
            this.uiHandler.postDelayed(new support.IndexedRunnable(22, this, surfaceContainerLayout), 5000L);
        }
    }

    @Override
    public final boolean isAdPlaying() {
        this.threadGuard.check();
        BackgroundTintHelper current = this.session;
        if(current != null) {
            PlayerController controller = (PlayerController)current.primary;
            if(controller != null) {
                return controller.player.isAdPlaying();
            }
        }
        return false;
    }

    @Override
    public final void start() {
        this.threadGuard.check();
        BackgroundTintHelper current = this.session;
        if(current != null) {
            PlayerController controller = (PlayerController)current.primary;
            if(controller != null) {
                controller.start();
                return;
            }
        }
        if(current != null) {
            this.load(((app.playerui.PlaybackSpec)current.target));
        }
    }

    @Override
    public final void sendRequest(String name, requests.RequestCallback callback) {
        this.threadGuard.check();
        BackgroundTintHelper current = this.session;
        if(current != null) {
            PlayerController controller = (PlayerController)current.primary;
            if(controller != null) {
                controller.sendRequest(name, callback);
            }
        }
    }

    @Override
    public final void seekTo(long position) {
        this.threadGuard.check();
        BackgroundTintHelper current = this.session;
        if(current != null) {
            PlayerController controller = (PlayerController)current.primary;
            if(controller != null) {
                controller.seekTo(position);
            }
        }
        // Pending UI tasks are cleared and the message view is hidden even when there is no
        // controller.
        this.uiHandler.removeCallbacksAndMessages(null);
        View messageView = this.messageView;
        if(messageView != null) {
            messageView.setVisibility(8);
            this.container.removeView(this.messageView);
        }
    }

    @Override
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

    @Override
    public final int getState() {
        this.threadGuard.check();
        BackgroundTintHelper current = this.session;
        if(current != null) {
            PlayerController controller = (PlayerController)current.primary;
            if(controller != null) {
                return controller.getState();
            }
        }
        return 1;
    }

    @Override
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

    @Override
    public final void removeListener(app.playerui.PlayerEventHandler PlayerEventHandler0) {
        this.threadGuard.check();
        // Null handlers are ignored. A handler is removed from the stored set and from the current
        // controller.
        if(PlayerEventHandler0 != null) {
            CopyOnWriteArraySet listenerSet = this.listeners;
            if(listenerSet != null) {
                listenerSet.remove(PlayerEventHandler0);
                BackgroundTintHelper current = this.session;
                if(current != null) {
                    PlayerController controller = (PlayerController)current.primary;
                    if(controller != null) {
                        controller.removeListener(PlayerEventHandler0);
                    }
                }
            }
        }
    }

    @Override
    public final void addListener(app.playerui.PlayerEventHandler PlayerEventHandler0) {
        this.threadGuard.check();
        if(PlayerEventHandler0 != null) {
            CopyOnWriteArraySet listenerSet = this.listeners;
            if(listenerSet != null) {
                // Kept in the set as well as given to the current controller.
                listenerSet.add(PlayerEventHandler0);
                BackgroundTintHelper current = this.session;
                if(current != null) {
                    PlayerController controller = (PlayerController)current.primary;
                    if(controller != null) {
                        controller.addListener(PlayerEventHandler0);
                    }
                }
            }
        }
    }

    @Override
    public final boolean isLooping() {
        this.threadGuard.check();
        BackgroundTintHelper current = this.session;
        if(current != null) {
            PlayerController controller = (PlayerController)current.primary;
            if(controller != null) {
                return controller.isLooping();
            }
        }
        // With no controller, this reports the value last passed to setLooping.
        return this.looping;
    }

    @Override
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

    @Override
    public final model.Track[] getVideoTracks() {
        this.threadGuard.check();
        BackgroundTintHelper current = this.session;
        if(current != null) {
            PlayerController controller = (PlayerController)current.primary;
            if(controller != null) {
                return controller.getSelectableTracks();
            }
        }
        return new model.Track[0];
    }

    @Override
    public final void setLooping(boolean z) {
        this.threadGuard.check();
        // Stored before forwarding, so the setting is kept even when there is no controller yet.
        this.looping = z;
        BackgroundTintHelper current = this.session;
        if(current != null) {
            PlayerController controller = (PlayerController)current.primary;
            if(controller != null) {
                controller.setLooping(z);
            }
        }
    }

    @Override
    public final boolean isLive() {
        this.threadGuard.check();
        BackgroundTintHelper current = this.session;
        if(current != null) {
            PlayerController controller = (PlayerController)current.primary;
            if(controller != null && controller.initData != null && controller.initData.isLive) {
                return true;
            }
        }
        return false;
    }

    @Override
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

    @Override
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

    @Override
    public final app.playerui.PlaybackInfo getPlaybackState() {
        this.threadGuard.check();
        BackgroundTintHelper current = this.session;
        if(current != null) {
            PlayerController controller = (PlayerController)current.primary;
            if(controller != null) {
                return controller.getPlaybackState();
            }
        }
        return app.playerui.PlaybackInfo.NONE;
    }

    @Override
    public final long getDurationMs() {
        this.threadGuard.check();
        BackgroundTintHelper current = this.session;
        if(current != null) {
            PlayerController controller = (PlayerController)current.primary;
            if(controller != null) {
                return controller.getDurationMs();
            }
        }
        return 0L;
    }

    @Override
    public final model.PlayerStateHolder getSnapshot() {
        this.threadGuard.check();
        BackgroundTintHelper current = this.session;
        model.PlayerStateHolder snapshot;
        if(current == null) {
            snapshot = new model.PlayerStateHolder();
        }
        else {
            app.playerui.OnlinePlayer player = (PlayerController)current.primary;
            snapshot = player == null ? new model.PlayerStateHolder() : player.getSnapshot();
        }
        return snapshot;
    }

    @Override
    public final void selectTracks(model.Track[] tracks) {
        this.threadGuard.check();
        // Remember the label of the first track of type 3.
        for(model.Track track : tracks) {
            if(track.type == 3) {
                // The NONE track is recorded as "none" instead of its own label.
                this.trackLabel = track == model.Track.NONE ? "none" : track.label;
                break;
            }
        }
        BackgroundTintHelper current = this.session;
        if(current != null) {
            PlayerController controller = (PlayerController)current.primary;
            if(controller != null) {
                controller.selectTracks(tracks);
            }
        }
    }

    @Override
    public final void stop() {
        BackgroundTintHelper current = this.session;
        if(current != null) {
            current.release();
        }
        this.session = null;
    }

    /**
     * Rules are keyed on the table entry for the state's ordinal. From entries 2 or 3, the state
     * may not go to 1. From entry 4, it may only go to 4. Any other entry allows any target. The
     * check runs before the assignment, so a rejected transition leaves state unchanged.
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
        this.state = state;
        char[] chars = core.PlayerSupport.CHARS;
        BackgroundTintHelper current;
        switch(table[util.Primitives.ordinal(state)]) {
            case 2: {
                // A null pair leaves container and session untouched.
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
                PlayerEngine playerEngine = this.engine;
                // The surface is cleared only when the engine reports command 27 as available.
                if(playerEngine.getAvailableCommands().contains(27)) {
                    playerEngine.clearSurface();
                }
                this.container = null;
                this.mainHandler.removeCallbacksAndMessages(null);
                current = this.session;
                if(current != null) {
                    current.release();
                }
                break;
            }
            case 4: {
                current = this.session;
                if(current != null) {
                    current.release();
                }
                break;
            }
            // Entries with no teardown return here and keep the current session.
            default: {
                return;
            }
        }
        // Reached only after the teardown in entries 3 and 4.
        this.session = null;
    }

    @Override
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

    @Override
    public final void load(app.playerui.PlaybackSpec spec) {
        // A spec equal to the current session's returns before the thread check and changes
        // nothing.
        BackgroundTintHelper current = this.session;
        if(current != null && ((app.playerui.PlaybackSpec)current.target).equals(spec)) {
            return;
        }
        this.threadGuard.check();
        this.uiHandler.removeCallbacksAndMessages(null);
        this.sessionCallback = null;
        // The container is dereferenced unconditionally, so a container must be attached when this
        // is called.
        ShutterCallback shutterCallback = this.container.shutterCallback;
        if(shutterCallback != null) {
            app.playerui.PlayerOverlay overlay = (app.playerui.PlayerOverlay)((bridge.OverlayShutterCallback)shutterCallback).overlay;
            overlay.shutterView.setVisibility(0);
            overlay.pendingSpec = spec;
            overlay.handler.removeCallbacksAndMessages(null);
            overlay.loading = true;
        }
        View messageView = this.messageView;
        if(messageView != null) {
            messageView.setVisibility(8);
            this.container.removeView(this.messageView);
        }
        // A new session is attached only in state 2. In any other state the shutter and message
        // changes above still take effect.
        if(this.state == 2) {
            this.attach(new BackgroundTintHelper(this.contentId, spec, this.engine, null, this.context, this));
        }
        else {
            char[] chars = core.PlayerSupport.CHARS;
        }
    }

    @Override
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

    @Override
    public final boolean hasPlayer() {
        this.threadGuard.check();
        BackgroundTintHelper current = this.session;
        return current != null && current.primary != null;
    }

    @Override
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
     * Shows progress, then checks for ExoPlayer unless the spec skips that check. On failure,
     * error 1203 is posted to the main handler and the current session is kept.
     */
    public final void attach(BackgroundTintHelper next) {
        app.playerui.PlaybackSpec spec = (app.playerui.PlaybackSpec)next.target;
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
            String s = runtimeException.getMessage();
            Log.e("VdoPlayer", s != null ? s : "ExoPlayer not found");
            String description = s == null ? app.events.ErrorMessages.forCode(1203) : s;
            model.PlayerError playerError = new model.PlayerError(1203, description, -1);
            handler.post(new dispatch.IndexedTask(this, next, playerError, 9));
            return;
        }
        // In state 4 no session is installed.
        if(this.state != 4) {
            BackgroundTintHelper current = this.session;
            // The previous session is released only when its spec differs from the new one.
            if(current != null && !((app.playerui.PlaybackSpec)current.target).equals(spec)) {
                this.session.release();
            }
            this.session = next;
            if(this.state != 2) {
                char[] chars = core.PlayerSupport.CHARS;
            }
            else {
                // A post runs on the main looper no earlier than its next turn. So when attach is
                // called on the main thread, this task runs after prepare returns.
                handler.post(new support.IndexedRunnable(24, this, next));
                try {
                    ((SpecPreparer)next.provider).prepare(this.context, next);
                }
                catch(Exception exception) {
                    // A failed prepare is only logged, and the new session stays installed.
                    Log.e("PDelegate", Log.getStackTraceString(exception));
                }
            }
        }
        else {
            char[] chars = core.PlayerSupport.CHARS;
        }
    }
}
