package app.state;

import app.player2.PlayerDelegate;
import app.playerui.VdoInitParams;
import model.ErrorDescription;

/** Kind 23: a load error reaches the delegate's listeners. */
public final class StateChange implements Runnable {
    public final int kind;
    public final PlayerDelegate delegate;
    public final ErrorDescription error;

    public StateChange(int kind, PlayerDelegate delegate, ErrorDescription error) {
        this.kind = kind;
        this.delegate = delegate;
        this.error = error;
    }

    @Override
    public void run() {
        VdoInitParams params = delegate.session != null ? (VdoInitParams) delegate.session.target : null;
        for (Object listener : delegate.listeners) {
            ((api.PlaybackListener) listener).onLoadError(params, error);
        }
    }
}
