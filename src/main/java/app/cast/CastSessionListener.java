package app.cast;

import android.util.Log;

import api.PlaybackListener;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.RemoteMediaClient.Callback;
import com.google.android.gms.cast.framework.media.RemoteMediaClient.ProgressListener;

/**
 * Bridges cast session and remote-client callbacks to the player. Only state changes, progress,
 * and session start, resume, suspend and end act; the other callbacks are empty.
 */
public final class CastSessionListener extends Callback implements SessionManagerListener, ProgressListener {
   public final CastVdoPlayer player;

   public CastSessionListener(CastVdoPlayer player) {
      this.player = player;
   }

   @Override
   public final void onSendingRemoteMediaRequest() {
   }

   @Override
   public final void onAdBreakStatusUpdated() {
   }

   @Override
   public final void onPreloadStatusUpdated() {
   }

   @Override
   public final void onMetadataUpdated() {
   }

   @Override
   public final void onStatusUpdated() {
      this.player.refreshState();
   }

   @Override
   public final void onProgressUpdated(long positionMs, long durationMs) {
      CastVdoPlayer player = this.player;
      CastLoadState loadState = (CastLoadState)player.loadState;
      // Progress is ignored while nothing is loaded. Otherwise it is stored on the load state for
      // the getters' fallback, then listeners get the position.
      if(loadState != null) {
         loadState.position = positionMs;
         loadState.duration = durationMs;
         Iterator iterator = ((CopyOnWriteArraySet)player.eventListeners).iterator();

         while(iterator.hasNext()) {
            PlaybackListener handler = (PlaybackListener)iterator.next();
            handler.onPositionChanged(positionMs);
         }

      }
   }

   @Override
   public final void onSessionEnded(Session session, int error) {
      Log.e("CastVdoPlayer", "Session Ended " + ((CastSession)session).getSessionId());
      // Clearing the session detaches this listener from the old client and switches a shown UI
      // back to the local player.
      this.player.setSession((RemoteMediaClient)null);
   }

   @Override
   public final void onSessionEnding(Session session) {
      Log.e("CastVdoPlayer", "Session Ended " + ((CastSession)session).getSessionId());
   }

   @Override
   public final void onSessionResumeFailed(Session session, int error) {
      Log.e("CastVdoPlayer", "Session resume failed. Error code " + error);
   }

   @Override
   public final void onSessionResumed(Session session, boolean wasSuspended) {
      // Attaching the resumed client also moves a shown UI to the cast player.
      RemoteMediaClient client = ((CastSession)session).getRemoteMediaClient();
      this.player.setSession(client);
   }

   @Override
   public final void onSessionResuming(Session session, String sessionId) {
   }

   @Override
   public final void onSessionStartFailed(Session session, int error) {
      Log.e("CastVdoPlayer", "Session start failed. Error code " + error);
   }

   @Override
   public final void onSessionStarted(Session session, String sessionId) {
      RemoteMediaClient client = ((CastSession)session).getRemoteMediaClient();
      this.player.setSession(client);
   }

   @Override
   public final void onSessionStarting(Session session) {
   }

   @Override
   public final void onSessionSuspended(Session session, int reason) {
      // A suspended session is cleared the same way as an ended one.
      this.player.setSession((RemoteMediaClient)null);
   }
}
