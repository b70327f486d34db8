/*
 * Holds one playback session for a spec: the constructor keeps the spec as target and builds a
 * SpecPreparer as provider, and release shuts that preparer down and then stops the
 * PlayerController held in primary.
 */
package app.player2;

import androidx.media3.common.Player;

import android.content.Context;

// Shared holder used for three roles: a view's background tint state, a batched document query,
// and a prepared playback session.
public final class BackgroundTintHelper {
    public int id;
    public final Object target;
    public final Object provider;
    public Object primary;
    public Object secondary;
    public Object scratch;

    /**
     * Order matters: the preparer is flagged released and cut off from its retry broadcasts, event
     * thread and pending main-thread messages before the controller is stopped, marked suspended
     * and released. With no controller yet, only the preparer is torn down.
     */
    public void release() {
        SpecPreparer preparer = (SpecPreparer)this.provider;
        preparer.released = true;
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(preparer.context).unregisterReceiver(preparer.retryReceiver);
        app.events.MetaFetcher eventLoop = preparer.metaFetcher;
        synchronized(eventLoop) {
            eventLoop.listener = null;
            eventLoop.thread.quit();
        }
        preparer.mainHandler.removeCallbacksAndMessages(null);
        PlayerController player = (PlayerController)this.primary;
        if(player != null) {
            player.stop();
            PlayerController controller = (PlayerController)this.primary;
            controller.suspended = true;
            controller.release();
        }
    }

    public BackgroundTintHelper(String contentId, app.playerui.VdoInitParams spec, Player Player, app.playerui.PlaybackRequest request, Context context, SessionListener listener) {
        this.target = spec;
        androidx.media3.common.MediaItem currentItem = Player.getCurrentMediaItem();
        boolean countryIp = false;
        if(currentItem != null) {
            boolean z = spec.extra == null;
            matching.SessionMatch match = core.PlayerSupport.findSession(currentItem);
            // The flag is set only when the current item maps to a session match, the player is in
            // STATE_READY (3), the match's withoutExtra agrees with whether spec.extra is null,
            // and the match's spec equals this one.
            if(match != null && Player.getPlaybackState() == 3 && match.withoutExtra == z && ((app.playerui.VdoInitParams)match.spec).equals(spec)) {
                countryIp = true;
            }
        }
        this.provider = new SpecPreparer(context, contentId, spec, request, countryIp, storage.PlaybackDatabase.getInstance(context), listener);
    }
}
