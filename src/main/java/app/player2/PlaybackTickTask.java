/*
 * Runnable that performs one of four recurring playback jobs for a PlaybackTracker and, on most
 * paths, posts itself again on the tracker's handler, so each instance forms its own loop. The
 * jobs read and update the tracker's public fields, such as the player, the current media item,
 * the session and the coverage counters, and they all run on that handler's looper. The tracker
 * starts the loops when an item first becomes ready and stops them by removing the callbacks.
 */
package app.player2;

import android.content.Intent;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media3.exoplayer.analytics.PlaybackStatsListener;
import app.playerui.VdoInitParams;
import localdata.LocalMediaInfo;
import reporting.EventReporter;
import storage.PlaybackDatabase;
import tracking.EventSession;
import util.PlayerUtils;

public final class PlaybackTickTask implements Runnable {

    // 0 = status heartbeat, 1 = position save, 2 = per-second coverage, other = playback stats
    public final int kind;

    /**
     * Owner whose state every job reads and updates.
     */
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
                } finally {
                    // Rescheduled in finally, so a failed status build or send still keeps the
                    // 15-second heartbeat going.
                    playbackTracker.handler.postDelayed(playbackTracker.heartbeatTask, 15000L);
                }
                return;
            }
            case 1: {
                // The 5-second loop continues only while a player, a media item and its local
                // media info all exist. If any of them is missing, this run does not repost, and
                // the loop stays stopped until the tracker posts it again.
                if (playbackTracker.player != null && playbackTracker.mediaItem != null) {
                    LocalMediaInfo drmInfo = PlayerUtils.getLocalMediaInfo(playbackTracker.mediaItem);
                    if (drmInfo != null) {
                        long paddedDuration = playbackTracker.player.getCurrentPosition();
                        if (((VdoInitParams) drmInfo.initParams).live) {
                            // startOffset is added only for live streams. The sum
                            // is the value that gets checked and stored.
                            paddedDuration = playbackTracker.player.getCurrentPosition() + ((VdoInitParams) drmInfo.initParams).startOffset;
                        }
                        // Only positions that PlayerUtils.isSavablePosition accepts against the
                        // duration are written, keyed by the media id.
                        boolean savable = PlayerUtils.isSavablePosition(paddedDuration, playbackTracker.player.getDuration());
                        PlaybackDatabase eventStore = playbackTracker.eventStore;
                        if (savable) {
                            String str = playbackTracker.mediaItem.mediaId;
                            eventStore.savePosition(str, paddedDuration + "");
                        }
                        // Secured items have their key marked false on each pass, while release
                        // and item changes mark it true.
                        if (drmInfo.secured) {
                            eventStore.markKey((String) drmInfo.key, false);
                        }
                        playbackTracker.handler.postDelayed(playbackTracker.progressTask, 5000L);
                    }
                }
                return;
            }
            case 2: {
                // This runs every 500 ms, so a second is usually sampled twice. A tick counts only
                // when its whole second is exactly one past the previous sample, so repeated
                // samples and seeks add nothing. Example: lastSecond 4 and position 5300 ms give
                // second 5, which counts. A seek to 30000 ms gives 30, which does not count but
                // still becomes lastSecond.
                long videoPositionMs = playbackTracker.player.getCurrentPosition();
                int second = (int) TimeUnit.MILLISECONDS.toSeconds(videoPositionMs);
                long lastSecond = (long) second;
                try {
                    if (lastSecond == playbackTracker.lastSecond + 1) {
                        playbackTracker.totalPlayed++;
                        int[] iArr = playbackTracker.coveredSeconds;
                        // totalPlayed grows for every counted second, but per-second coverage is
                        // kept only inside the array. The array is empty when the duration was
                        // unset, non-positive, or three hours or more.
                        if (second < iArr.length) {
                            int count = iArr[second];
                            // A second's first visit raises totalCovered; later visits only raise
                            // its count.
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
                } finally {
                    // Updated in finally, so the next comparison uses this sample even if counting
                    // threw.
                    playbackTracker.lastSecond = lastSecond;
                }
                // Both totals are broadcast locally after every tick, whether or not the tick
                // counted.
                Intent intent3 = new Intent("action_vdo_tc_tp");
                intent3.putExtra("vdo_total_played", playbackTracker.totalPlayed);
                intent3.putExtra("vdo_total_covered", playbackTracker.totalCovered);
                LocalBroadcastManager.getInstance(playbackTracker.context).sendBroadcast(intent3);
                playbackTracker.handler.postDelayed(playbackTracker.secondTask, 500L);
                return;
            }
            default: {
                try {
                    EventSession eventSink = playbackTracker.eventSink;
                    if (eventSink != null) {
                        PlaybackStatsListener statsListener = playbackTracker.sessionManager;
                        if (statsListener != null) {
                            EventReporter.sendPlaybackStats(eventSink, statsListener.getPlaybackStats());
                        }
                    }
                } catch (JSONException e4) {
                    e4.getMessage();
                }
                // JSON errors from the stats send are caught, and the five-minute loop reposts
                // regardless.
                playbackTracker.handler.postDelayed(playbackTracker.metadataTask, 300000L);
                return;
            }
        }
    }
}
