/*
 * Turns Media3 player callbacks into work for the shared PlayerController. Most results are posted
 * as numbered messages on controller.handler, so their consumers run on that handler's thread.
 * Heavier follow-ups run on new threads through DispatchTask. The listener also changes controller
 * state that other classes read: state holds the last playback state, autoPlay is re-armed on
 * ready, and offlineTracks is consumed once.
 */
package app.player2;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.CueGroup;

import android.content.Intent;
import android.util.Log;
import android.util.Pair;

import org.json.JSONException;

import app.analytics.TrackAnalytics;
import app.captions.CueReceiver;
import app.common.DispatchTask;
import model.Track;
import util.PlayerUtils;

public final class PlayerEventListener implements Player.Listener {
    public final PlayerController controller;

    public PlayerEventListener(PlayerController exoRenderer) {
        this.controller = exoRenderer;
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters parameters) {
        // Message 107 carries parameters.speed as a Float. The remaining work runs on a new thread
        // through DispatchTask 27.
        this.controller.handler.obtainMessage(107, Float.valueOf(parameters.speed)).sendToTarget();
        new Thread(new DispatchTask(27, this, parameters)).start();
    }

    @Override
    public void onTracksChanged(Tracks trackChangeInfo) {
        Track[] pendingTracks;
        // Track handling runs only when initData.enabled is false; otherwise the callback does
        // nothing.
        if (!this.controller.initData.enabled) {
            Track[] availableTracks = this.controller.getAvailableTracks();
            Track[] selectableTracks = this.controller.getSelectableTracks();
            // Message 104 carries a Pair of available and selectable track arrays.
            this.controller.handler.obtainMessage(104, Pair.create(availableTracks, selectableTracks)).sendToTarget();
            try {
                // A JSON failure while logging is only logged, so the rest of the update still
                // runs.
                TrackAnalytics.logTracks(this.controller.analyticsSink, selectableTracks);
            } catch (JSONException e) {
                Log.getStackTraceString(e);
            }
            if (this.controller.context != null) {
                // The background DispatchTask 26 and the broadcast below are both skipped when
                // context is null.
                new Thread(new DispatchTask(26, this, selectableTracks)).start();
            }
            // Pending offline tracks are applied only when no license is required. Each track is
            // selected on its own, and a NullPointerException skips just that track. The field is
            // then nulled so later track changes do not apply them again.
            if (!this.controller.initData.loadOptions.isLicenseRequired() && (pendingTracks = this.controller.offlineTracks) != null && pendingTracks.length > 0) {
                for (Track track : pendingTracks) {
                    try {
                        this.controller.selectTrack(track);
                    } catch (NullPointerException e2) {
                        Log.getStackTraceString(e2);
                    }
                }
                this.controller.offlineTracks = null;
            }
            boolean canSwitchQuality = this.controller.canSwitchQuality();
            Intent intent = new Intent("action_playback_data");
            // The flag comes from canSwitchQuality at the time of this track change.
            intent.putExtra("is_adaptive_playback", canSwitchQuality);
            if (this.controller.context != null) {
                LocalBroadcastManager.getInstance(this.controller.context).sendBroadcast(intent);
            }
        }
    }

    @Override
    public void onPlayWhenReadyChanged(boolean active, int reason) {
        // In message 105, arg1 is 1 when active and arg2 is the playback state.
        this.controller.handler.obtainMessage(105, active ? 1 : 0, this.controller.player.getPlaybackState()).sendToTarget();
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        this.controller.player.getPlayWhenReady();
        // Media3 state 3 is READY, and the surface view is attached each time it is reached.
        if (state == 3) {
            PlayerController playerController = this.controller;
            playerController.player.setVideoSurfaceView(playerController.surfaceView);
        }
        int prevState = this.controller.state;
        this.controller.state = state;
        // Message 102 marks buffering: arg1 1 on entering state 2 from another state, and arg1 0
        // on going from 2 to 3. Comparing with prevState keeps repeated reports of 2 from posting
        // again.
        if (state == 2) {
            if (prevState != 2) {
                this.controller.handler.obtainMessage(102, 1, 0).sendToTarget();
            }
        } else if (state == 3) {
            // Reaching ready re-arms autoPlay, the one-shot restart flag PlaybackEventReceiver
            // clears, and calls scheduleLoad(true).
            this.controller.autoPlay = true;
            this.controller.scheduleLoad(true);
            if (prevState == 2) {
                this.controller.handler.obtainMessage(102, 0, 0).sendToTarget();
            }
        } else if (state == 4) {
            // The ended state (4) posts message 106 with no arguments.
            this.controller.handler.obtainMessage(106).sendToTarget();
        }
        PlayerController playerController2 = this.controller;
        // Every state report, including 1 and 4, ends with message 105 carrying playWhenReady and the
        // new state.
        playerController2.handler.obtainMessage(105, playerController2.player.getPlayWhenReady() ? 1 : 0, state).sendToTarget();
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        // Message 109 carries the timeline wrapped for window lookups, paired with the change
        // reason.
        this.controller.handler.obtainMessage(109, Pair.create(new TimelineWindowSource(timeline), reason)).sendToTarget();
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        this.controller.applyVideoSize(videoSize);
    }

    @Override
    public void onCues(CueGroup cues) {
        // Cues are dropped when surfaceRef yields no receiver.
        CueReceiver receiver = (CueReceiver) this.controller.surfaceRef.get();
        if (receiver != null) {
            receiver.onCues(cues);
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
    }
}
