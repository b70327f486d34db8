package app.vdo.player;

import android.content.Context;

/** The video id the player last registered. */
public final class VdoPlayerRegistry {
    private static VdoPlayerRegistry instance;
    public String videoId;
    public Object owner;

    public static synchronized VdoPlayerRegistry get(Context context) {
        if (instance == null) {
            instance = new VdoPlayerRegistry();
        }
        return instance;
    }

    public synchronized void register(Context context, Object owner, String videoId) {
        this.owner = owner;
        this.videoId = videoId;
    }
}
