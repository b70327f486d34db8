package app.cast;

import api.PlaybackListener;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

import model.ErrorDescription;

/**
 * Posted to the main handler, so the error reaches the player's listeners after the posting call
 * has returned.
 */
public final class ListenerNotifier implements Runnable {
   public final int kind;
   public final CastVdoPlayer player;
   public final ErrorDescription result;

   public ListenerNotifier(CastVdoPlayer player, ErrorDescription result, int kind) {
      this.kind = kind;
      this.player = player;
      this.result = result;
   }

   @Override
   public final void run() {
      // Every kind reports result the same way, against the pending request of the current load.
      switch(this.kind) {
      case 0: {
         CastVdoPlayer player = this.player;
         // Nothing is reported if no load is active when this runs. The set is copy-on-write, so
         // listeners may be added or removed during the callbacks.
         if((CastLoadState)player.loadState != null) {
            Iterator iterator = ((CopyOnWriteArraySet)player.eventListeners).iterator();

            while(iterator.hasNext()) {
               PlaybackListener handler = (PlaybackListener)iterator.next();
               handler.onError(((CastLoadState)player.loadState).pendingRequest, this.result);
            }
         }
         return;
      }
      case 1: {
         CastVdoPlayer player = this.player;
         if((CastLoadState)player.loadState != null) {
            Iterator iterator = ((CopyOnWriteArraySet)player.eventListeners).iterator();

            while(iterator.hasNext()) {
               PlaybackListener handler = (PlaybackListener)iterator.next();
               handler.onError(((CastLoadState)player.loadState).pendingRequest, this.result);
            }
         }
         return;
      }
      default: {
         CastVdoPlayer player = this.player;
         if((CastLoadState)player.loadState != null) {
            Iterator iterator = ((CopyOnWriteArraySet)player.eventListeners).iterator();

            while(iterator.hasNext()) {
               PlaybackListener handler = (PlaybackListener)iterator.next();
               handler.onError(((CastLoadState)player.loadState).pendingRequest, this.result);
            }
         }
         return;
      }
      }
   }
}
