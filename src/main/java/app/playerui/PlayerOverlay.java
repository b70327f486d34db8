package app.playerui;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/** What covers the video while a spec loads: the shutter and a progress indicator. */
public final class PlayerOverlay {
    public final View shutterView;
    public final ui.ProgressIndicator progressView;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public VdoInitParams pendingSpec;
    public boolean loading;

    public PlayerOverlay(View shutterView, ui.ProgressIndicator progressView) {
        this.shutterView = shutterView;
        this.progressView = progressView;
    }
}
