package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.player2.SpecPreparer;

/** Kind 2: "vdo-action-retry-playback" prepares the preparer's session again. */
public final class RetryReceiver extends BroadcastReceiver {
    public final SpecPreparer preparer;
    public final int kind;

    public RetryReceiver(SpecPreparer preparer, int kind) {
        this.preparer = preparer;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!preparer.released) {
            preparer.prepare(preparer.context, preparer.owner);
        }
    }
}
