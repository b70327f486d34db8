package playback;

import android.content.Context;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.analytics.PlaybackStatsListener;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;

import java.util.HashMap;

import app.player2.LicenseSessionProvider;
import app.player2.PlaybackTracker;
import storage.PlaybackDatabase;

/**
 * The player of one media-session service instance, by the instance's id: an ExoPlayer
 * (pageState, its licence requests through LicenseFetcher) and the PlaybackTracker that reports its playback (player).
 */
public final class SessionManager {
    private static final HashMap<String, SessionManager> sessions = new HashMap<>();

    public final ExoPlayer pageState;
    public final PlaybackTracker player;
    /** What a removed task does to playback; "CONTINUE_PLAYBACK_ON_BACK_PRESS" ends the service with the task. */
    public String backPressBehavior = "";

    private SessionManager(Context context) {
        pageState = new ExoPlayer.Builder(context)
                .setMediaSourceFactory(new DefaultMediaSourceFactory(context).setDrmSessionManagerProvider(new LicenseSessionProvider(context)))
                .build();
        player = new PlaybackTracker(context, pageState, PlaybackDatabase.getInstance(context), new PlaybackStatsListener(false, null));
    }

    public static synchronized SessionManager create(Context context, String id) {
        SessionManager manager = new SessionManager(context);
        sessions.put(id, manager);
        return manager;
    }

    public static synchronized void release(Context context, String id) {
        SessionManager manager = sessions.remove(id);
        if (manager != null) {
            manager.player.release();
            manager.pageState.release();
        }
    }
}
