package app.security;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import app.player2.PlayerController;

/**
 * Armed by TaskJob after a load: every 3 s it checks whether USB debugging got enabled and, if so,
 * stops the controller through reportAdbDetected.
 */
public final class Watchdog implements Runnable {
    public final Context context;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public PlayerController target;

    public Watchdog(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        PlayerController controller = target;
        if (controller == null || controller.context == null) {
            return;
        }
        if (Settings.Global.getInt(context.getContentResolver(), "adb_enabled", 0) != 0) {
            controller.reportAdbDetected();
            return;
        }
        handler.postDelayed(this, 3000L);
    }
}
