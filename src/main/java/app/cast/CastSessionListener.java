package app.cast;

import android.util.Log;

import app.playerui.PlayerEventHandler;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

import app.session.CastSession;
import app.session.Session;
import app.session.SessionManagerListener;

import app.remote.ProgressListener;
import app.remote.RemoteClient;
import app.remote.SessionCallbacks;

/**
 * Bridges cast session and remote-client callbacks to the player. Only state changes, progress,
 * and session start, resume, suspend and end act; the other callbacks are empty.
 */
public final class CastSessionListener extends SessionCallbacks implements SessionManagerListener, ProgressListener {
   public final CastVdoPlayer player;

   public CastSessionListener(CastVdoPlayer player) {
      this.player = player;
   }

   @Override
   public final void onAttached() {
   }

   @Override
   public final void onCastError() {
   }

   @Override
   public final void onDetached() {
   }

   @Override
   public final void onStatusChanged() {
   }

   @Override
   public final void onStateChanged() {
      this.player.updateState();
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
            PlayerEventHandler handler = (PlayerEventHandler)iterator.next();
            handler.onPositionChanged(positionMs);
         }

      }
   }

   @Override
   public final void onSessionEnded(Session session, int error) {
      Log.e("CastVdoPlayer", "Session Ended " + ((CastSession)session).getId());
      // Clearing the session detaches this listener from the old client and switches a shown UI
      // back to the local player.
      this.player.setSession((RemoteClient)null);
   }

   @Override
   public final void onSessionEnding(Session session) {
      Log.e("CastVdoPlayer", "Session Ended " + ((CastSession)session).getId());
   }

   @Override
   public final void onSessionResumeFailed(Session session, int error) {
      Log.e("CastVdoPlayer", "Session resume failed. Error code " + error);
   }

   @Override
   public final void onSessionResumed(Session session, boolean wasSuspended) {
      // Attaching the resumed client also moves a shown UI to the cast player.
      RemoteClient client = ((CastSession)session).getRemoteClient();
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
      RemoteClient client = ((CastSession)session).getRemoteClient();
      this.player.setSession(client);
   }

   @Override
   public final void onSessionStarting(Session session) {
   }

   @Override
   public final void onSessionSuspended(Session session, int reason) {
      // A suspended session is cleared the same way as an ended one.
      this.player.setSession((RemoteClient)null);
   }
}
