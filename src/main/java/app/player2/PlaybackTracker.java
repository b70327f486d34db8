/*
 * Listens to an ExoPlayer's player and analytics callbacks, turns them into events and status
 * snapshots for a per-item EventSession, and keeps the played and covered second counters. The
 * constructor registers the listeners, a main-looper handler and a local broadcast receiver. The
 * first READY state of each item starts four PlaybackTickTask loops on that handler; these loops
 * read this object's public fields and call buildStatusJson. Media item changes swap the session
 * through EventSessionRegistry and update stored rows and key marks in the PlaybackDatabase.
 * release unregisters the receiver, sends a final stop and cancels the loops.
 */
package app.player2;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.PlaybackStatsListener;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;

import java.util.Iterator;

import localdata.LocalMediaInfo;
import receivers.PlaybackReceiver;
import reporting.EventReporter;
import storage.PlaybackDatabase;
import tracking.EventSession;
import tracking.EventSessionRegistry;
import util.PlayerUtils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.media3.exoplayer.ExoPlayer;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlaybackTracker implements Player.Listener, AnalyticsListener, Handler.Callback {
    /**
     * Session for the current item, opened in onMediaItemTransition. It is null before the first
     * item and after release, so each use checks it first.
     */
    public EventSession eventSink = null;
    /**
     * Also registered on the player in the constructor; reportStop and the five-minute task read
     * its accumulated stats.
     */
    public final PlaybackStatsListener sessionManager;
    /**
     * Holds saved positions, key marks and per-item rows.
     */
    public final PlaybackDatabase eventStore;
    public final ExoPlayer player;
    /**
     * Item that the session belongs to; it is replaced only when the registry hands back a
     * different session.
     */
    public MediaItem mediaItem = null;
    public Context context;
    /**
     * Counted seconds of forward playback, added by the 500 ms task.
     */
    public long totalPlayed = 0;
    /**
     * Distinct seconds that received their first count.
     */
    public long totalCovered = 0;
    /**
     * Whole second seen on the previous 500 ms tick.
     */
    public long lastSecond = 0;
    /** Play count per second of the current item. */
    public int[] coveredSeconds = new int[0];
    /** Set once the duration of the current item is known. */
    public boolean hasDuration = false;
    /** Set once the player reached STATE_READY for the current item; the status reports -1 before that. */
    public boolean playbackReady = false;

    /** Last player state seen by {@link #T(int)}, -1 before the first one; used to detect transitions into/out of BUFFERING. */
    public int lastState = -1;
    /**
     * Main-looper handler that runs every tick loop, so the loops share these fields on one
     * thread.
     */
    public final Handler handler;
    /**
     * The loops run as follows: heartbeat every 15 s, progress save every 5 s, per-second sampling
     * every 500 ms, and stats (metadataTask) every 5 minutes.
     */
    public PlaybackTickTask heartbeatTask = new PlaybackTickTask(this, 0);
    public PlaybackTickTask progressTask = new PlaybackTickTask(this, 1);
    public PlaybackTickTask secondTask = new PlaybackTickTask(this, 2);
    /** Receives the "action_playback_data" local broadcast. */
    public final PlaybackReceiver dataReceiver = new PlaybackReceiver(this, 1);
    /**
     * Raw set that buildStatusJson reads through Integer casts, so its elements must be Integers.
     */
    public Set videoBitrates;
    /**
     * When set, the status reports "Auto" quality regardless of videoBitrates.
     */
    public boolean adaptive;
    public final PlaybackTickTask metadataTask = new PlaybackTickTask(this, 3);

    /**
     * With a null player no listeners are added, but the handler and receiver are still set up, so
     * release is still needed.
     */
    public PlaybackTracker(Context context, ExoPlayer player, PlaybackDatabase eventStore, PlaybackStatsListener sessionManager) {
        this.context = context;
        this.player = player;
        this.sessionManager = sessionManager;
        this.eventStore = eventStore;
        if (player != null) {
            player.addAnalyticsListener(sessionManager);
            player.addAnalyticsListener(this);
            player.addListener(this);
        }
        handler = new Handler(Looper.getMainLooper(), this);
        LocalBroadcastManager.getInstance(context).registerReceiver(dataReceiver, new IntentFilter("action_playback_data"));
    }

    @Override
    public final void onMediaItemTransition(MediaItem mediaItem, int reason) {
        // Reset so that the next READY state rebuilds coverage and restarts the loops.
        hasDuration = false;
        playbackReady = false;
        // Drop the stored row of the previous media item.
        boolean delete = this.mediaItem != null && !this.mediaItem.mediaId.isEmpty();
        PlaybackDatabase eventStore = this.eventStore;
        if (delete) {
            eventStore.delete("media_item_detail", "media_Id = ?", new String[]{this.mediaItem.mediaId});
        }

        // With no new item, the stop event and final status go out on the old session, which stays
        // open here.
        if (mediaItem == null) {
            reportStop();
        }

        if (mediaItem != null) {
            LocalMediaInfo drmInfo = PlayerUtils.getLocalMediaInfo(mediaItem);

            EventSessionRegistry holder = EventSessionRegistry.getInstance();
            boolean secured = drmInfo != null && drmInfo.secured;
            // The registry may return the session already in use. In that case nothing is swapped,
            // and mediaItem keeps the previous item.
            EventSession newEventSink = holder.open(mediaItem.mediaId, secured);
            if (this.eventSink != newEventSink) {
                // The old item's key is marked true while this.mediaItem still points to it,
                // before the swap below.
                if (this.mediaItem != null && this.mediaItem.localConfiguration != null) {
                    drmInfo = PlayerUtils.getLocalMediaInfo(this.mediaItem);
                    if (drmInfo != null && drmInfo.secured) {
                        eventStore.markKey((String) drmInfo.key, true);
                    }
                }
                if (this.eventSink != null) {
                    EventSessionRegistry.getInstance().close(this.eventSink);
                }
                this.eventSink = newEventSink;
                this.mediaItem = mediaItem;
            }
        }
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        Handler handler = this.handler;
        // Idle after an earlier state clears the flags so that a later READY sets everything up
        // again. The first state ever seen is excluded through lastState -1.
        if (state == 1 && lastState != -1) {
            hasDuration = false;
            playbackReady = false;
        } else if (state == 4) {
            EventSession eventSink = this.eventSink;
            if (eventSink != null) eventSink.sendEvent("videoEnded", null);
        } else if (state == 3) {
            playbackReady = true;
            // Setup runs once per item. If the duration is still unset, hasDuration stays false
            // and the next READY repeats the setup.
            if (!this.hasDuration) {
                ExoPlayer playerInstance = this.player;
                long duration = playerInstance.getDuration();
                // C.TIME_UNSET
                if (duration != -9223372036854775807L) this.hasDuration = true;
                duration = playerInstance.getDuration();
                // One slot per whole second. There are no slots for durations of zero or less, or
                // of three hours (10,800,000 ms) or more; an unset duration is negative, so it
                // also gives none. Example: 125,400 ms gives 125 slots.
                int requiredSize = (duration <= 0 || duration >= 1000 * 60 * 60 * 3) ? 0 : (int) TimeUnit.MILLISECONDS.toSeconds(duration);
                this.coveredSeconds = new int[requiredSize];
                Arrays.fill(this.coveredSeconds, 0);
                this.lastSecond = 0;

                // Removing each task before posting it keeps a single instance of each loop when
                // setup repeats. Sampling and heartbeat start at once, progress after 5 s, and
                // stats after 5 minutes.
                handler.removeCallbacks(secondTask);
                handler.post(secondTask);

                handler.removeCallbacks(heartbeatTask);
                handler.post(heartbeatTask);

                handler.removeCallbacks(progressTask);
                handler.postDelayed(progressTask, 5000);

                handler.removeCallbacks(metadataTask);
                handler.postDelayed(metadataTask, 60 * 5 * 1000);
            }
        }

        // Emit bufferStart / bufferStop on entering / leaving BUFFERING.
        if (this.lastState != 2 && state == 2) {
            EventSession sink = this.eventSink;
            if (sink != null) sink.sendEvent("bufferStart", null);
        }
        if (this.lastState == 2 && state != 2) {
            EventSession sink = this.eventSink;
            if (sink != null) sink.sendEvent("bufferStop", null);
        }

        // Stored last so that both checks above compare against the previous state.
        this.lastState = state;
    }

    /**
     * Each change is sent as a play or pause event.
     */
    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
        EventSession sink = eventSink;
        String eventType = isPlaying ? "play" : "pause";
        if (sink != null) sink.sendEvent(eventType, null);
    }

    /**
     * Sends width, height and pixel ratio as a vsize event; failures are caught and not rethrown.
     */
    @Override
    public final void onVideoSizeChanged(VideoSize videoSize) {
        String.format(Locale.US, "size: %d x %d (pr %f)", new Object[]{
                videoSize.width,
                videoSize.height,
                videoSize.pixelWidthHeightRatio
        });
        try {
            EventSession sink = this.eventSink;
            if (sink != null) {
                JSONObject jo = new JSONObject();
                jo.put("w", videoSize.width);
                jo.put("h", videoSize.height);
                jo.put("pr", videoSize.pixelWidthHeightRatio);
                sink.sendEvent("vsize", jo.toString());
            }
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
    }

    /**
     * Sends the audio decoder name as an acdc event, but only when a session exists.
     */
    @Override
    public final void onAudioDecoderInitialized(AnalyticsListener.EventTime eventTime, String cdcValue, long initializedTimestampMs, long initializationDurationMs) {
        if (this.eventSink == null) return;
        try {
            JSONObject jo = new JSONObject();
            jo.put("cdc", cdcValue);
            EventSession sink = this.eventSink;
            sink.sendEvent("acdc", jo.toString());
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
    }

    /**
     * Sends the video decoder name as a vcdc event, but only when a session exists.
     */
    @Override
    public final void onVideoDecoderInitialized(AnalyticsListener.EventTime eventTime, String cdcValue, long initializedTimestampMs, long initializationDurationMs) {
        if (this.eventSink == null) return;
        try {
            JSONObject jo = new JSONObject();
            jo.put("cdc", cdcValue);
            EventSession sink = this.eventSink;
            sink.sendEvent("vcdc", jo.toString());
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
    }

    /**
     * Posted Runnables bypass this callback. Returning false leaves any plain message to the
     * Handler's default handling.
     */
    @Override
    public final boolean handleMessage(Message msg) {return false;}

    @Override
    public final void onMediaMetadataChanged(MediaMetadata loadEventInfo) {
    }

    /**
     * Forwards the error as a local broadcast extra rather than sending it to the session.
     */
    @Override
    public final void onPlayerError(PlaybackException vdoError) {
        Intent intent = new Intent("action_vdo_playback_exception");
        intent.putExtra("vdo_playback_exception", vdoError);
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }

    /**
     * Each DRM callback here sends one fixed label through EventReporter, and sends nothing when
     * there is no session.
     */
    @Override
    public final void onDrmKeysRestored(AnalyticsListener.EventTime eventTime) {
        EventSession sink = this.eventSink;
        if (sink == null) return;
        EventReporter.sendDrmEvent(sink, "Key Restored");
    }

    @Override
    public final void onDrmKeysLoaded(AnalyticsListener.EventTime eventTime) {
        EventSession sink = this.eventSink;
        if (sink == null) return;
        EventReporter.sendDrmEvent(sink, "Key Loaded");
    }

    @Override
    public final void onDrmSessionAcquired(AnalyticsListener.EventTime eventTime, int state) {
        EventSession sink = this.eventSink;
        if (sink == null) return;
        EventReporter.sendDrmEvent(sink, "Session Acquired");
    }

    @Override
    public final void onDrmKeysRemoved(AnalyticsListener.EventTime eventTime) {
        EventSession sink = this.eventSink;
        if (sink == null) return;
        EventReporter.sendDrmEvent(sink, "Keys Removed");
    }

    @Override
    public final void onDrmSessionReleased(AnalyticsListener.EventTime eventTime) {
        EventSession sink = this.eventSink;
        if (sink == null) return;
        EventReporter.sendDrmEvent(sink, "Session Released");
    }

    @Override
    public final void onDrmSessionManagerError(AnalyticsListener.EventTime eventTime, Exception keyError) {
        EventSession sink = this.eventSink;
        if (sink == null) return;
        EventReporter.sendDrmEvent(sink, "Session Manager Error");
    }

    @Override
    public final void onLoadError(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
    }

    /**
     * Called by the heartbeat and by reportStop. It gathers position, buffer, state, counters,
     * quality and the selected text language into one JSON string.
     */
    public final String buildStatusJson() throws JSONException {
        EventSession eventSink = this.eventSink;
        // Buffer ahead of the playhead, clamped at zero. Example: buffered 42,000 ms at position
        // 30,500 ms gives 11,500 ms, reported as bl 11.
        long bufferedMs = this.player == null ? 0 : this.player.getBufferedPosition() - this.player.getCurrentPosition();
        if (bufferedMs < 0) bufferedMs = 0;

        int cType = eventSink == null ? 0 : eventSink.getType();
        // Truncated to whole seconds.
        int videoTime = this.player == null ? 0 : (int) (this.player.getCurrentPosition() / 1000);
        int bufferLength = (int) (bufferedMs / 1000);
        // -1 before READY, 1 playing, 2 paused, 3 ended or no player
        int videoState;
        if (this.player != null) {
            ExoPlayer statePlayer = this.player;
            int playbackState = statePlayer.getPlaybackState();
            boolean playWhenReady = statePlayer.getPlayWhenReady();
            videoState = !this.playbackReady ? -1 : (playbackState != 4 ? (playWhenReady ? 1 : 2) : 3);
        } else {
            videoState = 3;
        }

        // The long counters are sent as ints after a narrowing cast.
        int coveredSecondCount = (int) this.totalCovered;
        int playTimeTotal = (int) this.totalPlayed;
        boolean isBuffering = this.player != null && this.player.getPlaybackState() == 2;

        ExoPlayer playerImpl = this.player;
        Format videoFormat = playerImpl == null ? null : playerImpl.getVideoFormat();
        String qualitySet = "Auto";
        // Adaptive gives "Auto". Otherwise a missing format or missing bitrates give "". Exactly
        // one bitrate keeps "Auto". Any other set is compared with the format bitrate, e.g. 800000 in
        // {300000, 800000, 1500000} gives "Middle".
        if (!this.adaptive) {
            if (videoFormat != null && this.videoBitrates != null) {
                if (this.videoBitrates.size() != 1) {
                    int minBitrate = (Integer) Collections.min(this.videoBitrates);
                    int bitrateNow = videoFormat.bitrate;
                    if (minBitrate == bitrateNow) qualitySet = "Lowest";
                    else if ((Integer) Collections.max(this.videoBitrates) == bitrateNow) qualitySet = "Highest";
                    else qualitySet = "Middle";
                }
            } else {
                qualitySet = "";
            }
        }
        int videoBitrate = 0;
        if (videoFormat != null) {
            videoBitrate = videoFormat.bitrate;
        }

        String cc = "";
        Tracks trackGroups = playerImpl == null ? null : playerImpl.getCurrentTracks();
        if (trackGroups != null) {
            // Scans groups in order and stops at the first selected track in the first text group
            // that has one.
            Iterator<Tracks.Group> groups = trackGroups.getGroups().listIterator(0);
            Format selectedFormat = null;
            while (selectedFormat == null && groups.hasNext()) {
                Tracks.Group trackGroup = groups.next();
                // text tracks only
                if (trackGroup.getType() == 3) {
                    for (int i = 0; i < trackGroup.length; i++) {
                        if (trackGroup.isTrackSelected(i)) {
                            selectedFormat = trackGroup.getTrackFormat(i);
                            break;
                        }
                    }
                }
            }
            if (selectedFormat != null) {
                // If the language is null, JSONObject.put removes the cc key instead of writing a
                // value.
                cc = selectedFormat.language;
            }
        }

        JSONObject jo = new JSONObject();
        jo.put("t", cType);                          // type
        jo.put("pt", videoTime);                      // position in seconds
        jo.put("bl", bufferLength);                   // bufferLength in seconds
        jo.put("st", videoState);                     // player state
        jo.put("tp", playTimeTotal);                  // cumulative total played seconds
        jo.put("tc", coveredSecondCount);             // cumulative covered (unique) seconds
        // Fixed values, the same in every status.
        jo.put("vo", 1.0);
        jo.put("ib", isBuffering);                    // is currently buffering
        jo.put("is", false);
        jo.put("bw", 0);
        jo.put("fs", 0);
        jo.put("isInView", true);
        jo.put("isWindowInFocus", true);
        jo.put("isVideoInFocus", true);

        jo.put("qp", qualitySet);                    // quality position among the known bitrates
        jo.put("qb", videoBitrate);                    // current video bitrate
        jo.put("cc", cc);                            // selected text track, or empty

        return jo.toString();
    }

    /**
     * The stop report and status are sent before the session is closed and cleared. The key of a
     * secured item is then marked true, and the remaining loops are cancelled.
     */
    public final void release() {
        // Unregister the playback data receiver so we don't process broadcasts after the
        // player is gone.
        LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.dataReceiver);
        Handler handler = this.handler;
        handler.removeCallbacks(metadataTask);

        if (eventSink != null) {
            reportStop();
            EventSessionRegistry.getInstance().close(eventSink);
            eventSink = null;
        }

        if (this.mediaItem != null && this.mediaItem.localConfiguration != null) {
            LocalMediaInfo drmInfo = PlayerUtils.getLocalMediaInfo(this.mediaItem);
            if (drmInfo != null && drmInfo.secured) {
                String charSequence = (String) drmInfo.key;
                eventStore.markKey(charSequence, true);
            }
        }

        handler.removeCallbacks(secondTask);
        handler.removeCallbacks(heartbeatTask);
        handler.removeCallbacks(progressTask);
    }

    /**
     * Sends the stats, then a stop event, then a final status, all on the current session. Any
     * exception, including one from buildStatusJson, is caught and not rethrown.
     */
    public final void reportStop() {
        try {
            EventSession eventSink = this.eventSink;
            if (eventSink != null) {
                // Attach the current playback stats before the stop event.
                PlaybackStatsListener su = this.sessionManager;
                if (su != null) {
                    EventReporter.sendPlaybackStats(eventSink, su.getPlaybackStats());
                }
                if (this.eventSink != null) {
                    this.eventSink.sendEvent("stop", null);
                }
                this.eventSink.sendStatus(buildStatusJson());
            }
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
    }

}
