package support;

import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.player2.BackgroundTintHelper;
import app.player2.PlayerDelegate;
import app.player2.SurfaceContainerLayout;

/**
 * Kind 22: nothing was loaded 5 s after the delegate was made: a message says so in the container.
 * Kind 24: a session was attached: its spec is published on the delegate's state data.
 */
public final class IndexedRunnable implements Runnable {
    public final int kind;
    public final PlayerDelegate delegate;
    public final Object arg;

    public IndexedRunnable(int kind, PlayerDelegate delegate, Object arg) {
        this.kind = kind;
        this.delegate = delegate;
        this.arg = arg;
    }

    @Override
    public void run() {
        if (kind == 22) {
            SurfaceContainerLayout container = (SurfaceContainerLayout) arg;
            if (container == null || delegate.messageView != null) {
                return;
            }
            TextView message = new TextView(container.getContext());
            message.setText(com.ralronia.aegis.R.string.vdo_nothing_loaded);
            message.setGravity(Gravity.CENTER);
            delegate.messageView = message;
            container.addView(message, new FrameLayout.LayoutParams(-1, -1));
        } else if (delegate.session == arg) {
            delegate.stateData.setValue(((BackgroundTintHelper) arg).target);
        }
    }
}
