package common;

import app.events.ErrorMessages;
import app.player2.ErrorDetails;
import app.player2.PlaybackError;
import app.player2.SpecPreparer;

/** Kind 21: the downloaded copy has no player metadata (dss.meta): reported as invalid metadata. */
public final class CallbackTask implements Runnable {
    public final int kind;
    public final SpecPreparer preparer;
    public final Exception error;

    public CallbackTask(int kind, SpecPreparer preparer, Exception error) {
        this.kind = kind;
        this.preparer = preparer;
        this.error = error;
    }

    @Override
    public void run() {
        String detail = error != null ? error.getMessage() : "dss.meta missing";
        String tag = error != null ? error.getClass().getSimpleName() : "NoMeta";
        preparer.reportError(new PlaybackError(3100, ErrorMessages.forCode(3100), new ErrorDetails(-1, tag, null, detail)));
    }
}
