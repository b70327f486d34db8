/*
 * Carries one MediaItemInfo and applies it to a request in two ways: it sends the info to a
 * controller link, or merges it into a PendingRequest as that request's provided info. In the
 * merge path, the merged info and the state collection are recomputed, listeners are notified, and
 * the player's notifier is flushed once the state has changed.
 */
package app.media;

import android.os.Looper;
import android.os.RemoteException;

public final class ProviderUpdater implements Listener, ControllerTask {

    public final media.MediaItemInfo sessionCommand;

    public ProviderUpdater(final media.MediaItemInfo sessionCommand) {
        this.sessionCommand = sessionCommand;
    }
    @Override
    public void execute(ControllerLink controller, int seq) throws RemoteException {
        controller.sendInfo(seq, sessionCommand);
    }

    @Override
    public void onStateChanged(final PendingRequest request) {
        // Nothing happens while the request is not connected.
        if (request.isConnected()) {
            media.MediaItemInfo cmdProvider = sessionCommand;
            // An equal provided info returns early, so repeated updates cause no recomputation or
            // events.
            if (utils.LooperUtil.areEqual(request.providedInfo, cmdProvider)) {
                return;
            }
            request.providedInfo = (media.MediaItemInfo) cmdProvider;
            media.MediaItemInfo sessionInfo = request.mergedInfo;
            // The merged info is always rebuilt from the base info plus the new provided info,
            // never from the previous merged value.
            request.mergedInfo = PendingRequest.merge(request.baseInfo, request.providedInfo);
            boolean changed = !request.mergedInfo.equals(sessionInfo);
            if (changed) {
                collect.StateCollection prevStateInfo = request.stateInfo;

                final collect.StateCollection newStateInfo = DeviceRepository.resolve(request.localState, request.remoteState, request.mergedInfo);
                request.stateInfo = newStateInfo;
                changed = !newStateInfo.equals(prevStateInfo);
                // Event 13 goes out whenever the merged info changed, even when the resolved state
                // is equal to the previous one.
                request.listeners.send(13, new ListenerEvent(request, 2));
                if (changed) {
                    PlayerWrapper playerWrapper = request.player;

                    // Must be called on the player's own looper thread.
                    if (Looper.myLooper() != playerWrapper.handler.getLooper()) {
                        // Off the player's looper, changed is forced false before checkState, so
                        // the check depends on the calling thread and not only on the change.
                        changed = false;
                    }
                    utils.MediaLog.checkState(changed);
                    // Reached only after checkState has been called, so the pending notifications
                    // are flushed after the thread check.
                    playerWrapper.notifier.flush();
                }
            }
        }
    }
}
