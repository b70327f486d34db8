package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.player2.PlaybackTracker;

import java.util.Set;

/**
 * Kind 1: hears "action_playback_data" for a PlaybackTracker: the set of available video bitrates
 * (available_bitrate_set) and whether quality is adaptive (is_adaptive_playback).
 */
public final class PlaybackReceiver extends BroadcastReceiver {
    public final PlaybackTracker tracker;
    public final int kind;

    public PlaybackReceiver(PlaybackTracker tracker, int kind) {
        this.tracker = tracker;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("available_bitrate_set")) {
            tracker.videoBitrates = (Set) intent.getSerializableExtra("available_bitrate_set");
        }
        if (intent.hasExtra("is_adaptive_playback")) {
            tracker.adaptive = intent.getBooleanExtra("is_adaptive_playback", false);
        }
    }
}
