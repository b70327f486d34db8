/*
 * Sends one kind of session-state change to a controller callback, with the kind fixed when the
 * object is built. Each invoke reads the shared holder when it runs, not when the consumer was
 * created. So the callback gets the holder's current state at that moment. The argument must be a
 * ControllerCallback, and for most kinds the holder's value must be a SessionState, or the casts
 * throw ClassCastException.
 */
package app.media;

import app.common.Consumer;
import app.player.ControllerCallback;
import app.player.MediaItemInfo;
import app.state.ContextHolder;

/**
 * Method-to-listener dispatcher: forwards stored session-state events to controller callbacks.
 */
public final class SessionMethodInvoker implements Consumer {
    /**
     * Kinds 0 to 10 each map to one callback method, and any other value, including a negative
     * one, takes the custom-layout branch.
     */
    public final int kind;
    public final ContextHolder source;

    public SessionMethodInvoker(ContextHolder source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final void invoke(Object cb) {
        int k = this.kind;
        ControllerCallback callback = (ControllerCallback) cb;
        // Every branch except kind 3 casts the holder's value field, so only that branch works
        // when the value is not a SessionState.
        switch (k) {
            case 0:
                SessionState ps = (SessionState)this.source.value;
                callback.onPlaybackInfoChanged(ps.playbackInfo);
                break;
            case 1:
                SessionState rm = (SessionState)this.source.value;
                callback.onRepeatModeChanged(rm.repeatMode);
                break;
            case 2:
                SessionState pp = (SessionState)this.source.value;
                callback.onPlaybackParametersChanged(pp.playbackSpeed, pp.pitch);
                break;
            case 3:
                // Kind 3 reads the holder's item field rather than its value, so the current media
                // item is passed straight through without going through SessionState.
                MediaItemInfo ci = (MediaItemInfo)this.source.item;
                callback.onCurrentMediaItemChanged(ci);
                break;
            case 4:
                SessionState pos = (SessionState)this.source.value;
                callback.onPositionChanged(pos.positionMs, pos.bufferedPositionMs);
                break;
            case 5:
                SessionState sm = (SessionState)this.source.value;
                callback.onShuffleModeChanged(sm.shuffleMode);
                break;
            case 6:
                SessionState pl = (SessionState)this.source.value;
                callback.onPlaylistMetadataChanged(pl.playlistMetadata);
                break;
            case 7:
                SessionState ps0 = (SessionState)this.source.value;
                // The first argument is the constant 4, not a field of the state, and only the
                // player state comes from the snapshot.
                callback.onPlaybackStateChanged(4, ps0.playerState);
                break;
            case 8:
                SessionState cmd = (SessionState)this.source.value;
                callback.onAvailableCommandsChanged(cmd.availableCommands);
                break;
            case 9:
                SessionState md = (SessionState)this.source.value;
                callback.onMediaMetadataChanged(md.mediaMetadata);
                break;
            case 10:
                SessionState sa = (SessionState)this.source.value;
                callback.onSessionActivityChanged(sa.sessionActivity);
                break;
            // Any kind not matched above, such as 11, -1 or 42, reaches this branch.
            default:
                SessionState cl = (SessionState)this.source.value;
                callback.onCustomLayoutChanged(cl.customLayout);
                break;
        }
    }

}
