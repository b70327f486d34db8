package app.common;

import android.content.Context;

import androidx.media3.common.PlaybackParameters;

import app.player2.PlayerEventListener;
import model.Track;
import session.SessionPreferences;

/**
 * Work PlayerEventListener hands to a thread: kind 26 remembers the selected caption language
 * ("caption", or none when no caption is selected), kind 27 the playback speed ("speed"), both
 * in com_ralronia_aegis_session.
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

    @Override
    public void run() {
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
