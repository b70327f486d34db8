package app.common;

import android.content.Context;
import android.os.Looper;

import androidx.media3.common.PlaybackParameters;

import app.integrity.IntegrityProviderHolder;
import app.integrity.IntegrityTokenHelper;
import app.integrity.TokenCallback;
import app.integrity.TokenTask;
import app.player2.PlayerEventListener;
import model.Track;
import session.SessionPreferences;

/**
 * Work PlayerEventListener hands to a thread: kind 26 remembers the selected caption language
 * ("caption", or none when no caption is selected), kind 27 the playback speed ("speed"), both
 * in com_ralronia_aegis_session. Kind 29 runs on an IntegrityTokenHelper's thread and prepares
 * its token provider (TokenTask) with the host's cloud project number.
 */
public final class DispatchTask implements Runnable {
    public final int kind;
    public final PlayerEventListener listener;
    public final Object value;

    public DispatchTask(int kind, PlayerEventListener listener, Object value) {
        this.kind = kind;
        this.listener = listener;
        this.value = value;
    }

    public DispatchTask(IntegrityTokenHelper helper, int kind) {
        this(kind, null, helper);
    }

    @Override
    public void run() {
        if (kind == 29) {
            IntegrityTokenHelper helper = (IntegrityTokenHelper) value;
            long projectNumber;
            try {
                projectNumber = Long.parseLong(helper.host.cloudProjectNumber);
            } catch (NumberFormatException e) {
                helper.handler.obtainMessage(2, e).sendToTarget();
                return;
            }
            new TokenTask(IntegrityProviderHolder.getInstance(helper.host.context), projectNumber, Looper.myLooper(),
                    new TokenCallback(helper, 2), new TokenCallback(helper, 3)).run();
            return;
        }
        Context context = listener.controller.context;
        if (context == null) {
            return;
        }
        SessionPreferences.getInstance();
        android.content.SharedPreferences prefs = context.getSharedPreferences("com_ralronia_aegis_session", 0);
        if (kind == 26) {
            String language = null;
            for (Track track : (Track[]) value) {
                if (track.type == 3) {
                    language = track.language;
                    break;
                }
            }
            prefs.edit().putString("caption", language).apply();
        } else {
            prefs.edit().putFloat("speed", ((PlaybackParameters) value).speed).apply();
        }
    }
}
