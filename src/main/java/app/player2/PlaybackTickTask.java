package app.player2;

import android.content.Intent;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;

import Y2.H_2;
import Z2.k;
import Z2.t_2;
import Z2.u_2;
import app.playerui.PlaybackInitParams;
import localdata.LocalMediaInfo;
import reporting.EventReporter;
import storage.PlaybackStore;
import tracking.EventSession;
import util.PlayerUtils;

/**
 * One Runnable type for four periodic jobs. Each run reposts itself on the tracker's handler, so a
 * single post keeps its loop going until removeCallbacks cancels it.
 */
public final class PlaybackTickTask implements Runnable {

    // 0 = status heartbeat, 1 = position save, 2 = per-second coverage, other = playback stats
    public final int kind;

    public final PlaybackTracker tracker;

    public PlaybackTickTask(PlaybackTracker tracker, int i) {
        this.kind = i;

        this.tracker = tracker;
    }

    @Override
    public final void run() {
        PlaybackTracker playbackTracker = this.tracker;
        switch (this.kind) {
            case 0: {
                try {
                    EventSession eventSink = playbackTracker.eventSink;
                    if (eventSink != null) {
                        eventSink.sendStatus(playbackTracker.buildStatusJson());
                    }
                } catch (Exception e2) {
                    Log.getStackTraceString(e2);
                    char[] logChars = PlayerUtils.LOG_CHARS;
                } finally {
                    // Reposted in finally, so a failed send does not end the 15-second heartbeat.
                    playbackTracker.handler.postDelayed(playbackTracker.heartbeatTask, 15000L);
                }
                return;
            }
            case 1: {
                // When the player, media item or its local info is missing, nothing is reposted.
                // The 5-second loop then stays stopped until PlaybackTracker.T() schedules it
                // again.
                if (playbackTracker.player != null && playbackTracker.mediaItem != null) {
                    LocalMediaInfo drmInfo = PlayerUtils.getLocalMediaInfo(playbackTracker.mediaItem);
                    if (drmInfo != null) {
                        long paddedDuration = ((H_2) playbackTracker.player).N0();
                        if (((PlaybackInitParams) drmInfo.initParams).usePositionOffset) {
                            // positionOffset is added only when usePositionOffset is set. The sum
                            // is the value that gets checked and stored.
                            paddedDuration = ((H_2) playbackTracker.player).N0() + ((PlaybackInitParams) drmInfo.initParams).positionOffset;
                        }
                        boolean savable = PlayerUtils.isSavablePosition(paddedDuration, ((H_2) playbackTracker.player).o());
                        PlaybackStore eventStore = playbackTracker.eventStore;
                        if (savable) {
                            String str = playbackTracker.mediaItem.a;
                            // Stored as a decimal string, e.g. 42000 becomes "42000".
                            eventStore.savePosition(str, paddedDuration + "");
                        }
                        if (drmInfo.secured) {
                            // Marked false on every tick of a secured item. PlaybackTracker marks
                            // the same key true on an item switch and in release().
                            eventStore.markKey((String) drmInfo.key, false);
                        }
                        playbackTracker.handler.postDelayed(playbackTracker.progressTask, 5000L);
                    }
                }
                return;
            }
            case 2: {
                long videoPositionMs = ((H_2) playbackTracker.player).N0();
                // Truncates to whole seconds: 12700 ms gives second 12.
                int second = (int) TimeUnit.MILLISECONDS.toSeconds(videoPositionMs);
                long lastSecond = (long) second;
                try {
                    // Counts only a step of exactly one second from the previous tick. The task
                    // runs every 500 ms, so a second is normally seen twice but counted once.
                    // Seeks, pauses and repeated ticks of the same second add nothing.
                    if (lastSecond == playbackTracker.lastSecond + 1) {
                        playbackTracker.totalPlayed++;
                        int[] iArr = playbackTracker.coveredSeconds;
                        // totalPlayed is already incremented at this point. Seconds past the array
                        // end, or every second when the array is empty, add played time but no
                        // coverage.
                        if (second < iArr.length) {
                            int count = iArr[second];
                            // totalCovered counts distinct seconds. A repeat only raises that
                            // second's count.
                            if (count == 0) {
                                iArr[second] = 1;
                                playbackTracker.totalCovered++;
                            } else {
                                iArr[second] = count + 1;
                            }
                            if (second > 0) {
                                EventSession eventSink = playbackTracker.eventSink;
                                if (eventSink != null) {
                                    eventSink.markSecond(second);
                                }
                            }
                        }
                    }
                } catch (RuntimeException e3) {
                    Log.getStackTraceString(e3);
                    char[] logChars = PlayerUtils.LOG_CHARS;
                } finally {
                    // Updated even after an exception, so the next tick compares against this
                    // second.
                    playbackTracker.lastSecond = lastSecond;
                }
                // Broadcast on every tick, whether or not a second was counted.
                Intent intent3 = new Intent("action_vdo_tc_tp");
                intent3.putExtra("vdo_total_played", playbackTracker.totalPlayed);
                intent3.putExtra("vdo_total_covered", playbackTracker.totalCovered);
                L2.c_2.a(playbackTracker.context).c(intent3);
                playbackTracker.handler.postDelayed(playbackTracker.secondTask, 500L);
                return;
            }
            default: {
                try {
                    EventSession eventSink = playbackTracker.eventSink;
                    if (eventSink != null) {
                        u_2 statsListener = playbackTracker.sessionManager;
                        if (statsListener != null) {
                            k sessions = statsListener.a;
                            String sessionId;
                            synchronized (sessions) {
                                sessionId = sessions.f;
                            }
                            t_2 statsTracker = sessionId == null ? null : (t_2) statsListener.b.get(sessionId);
                            EventReporter.sendPlaybackStats(eventSink, statsTracker != null ? statsTracker.a(false) : null);
                        }
                    }
                } catch (JSONException e4) {
                    e4.getMessage();
                    char[] logChars = PlayerUtils.LOG_CHARS;
                }
                // Reposted even after a JSONException. 300000 ms is five minutes.
                playbackTracker.handler.postDelayed(playbackTracker.metadataTask, 300000L);
                return;
            }
        }
    }
}
