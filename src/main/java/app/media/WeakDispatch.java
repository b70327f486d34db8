/*
 * Deferred action that dispatches to one controller through a session reached by a weak reference,
 * so the action does not keep the session alive.
 */
package app.media;

import java.lang.ref.WeakReference;

public final class WeakDispatch implements Action {

    public final common.WeakHolder holder;

    public final ControllerInfo controller;

    public WeakDispatch(common.WeakHolder holder, ControllerInfo controller, final media.MediaItemInfo sessionCommand) {
        this.holder = holder;
        this.controller = controller;
    }
    @Override
    public final concurrent.TaskFuture run() {
        MediaSessionImpl mediaSessionImpl = (MediaSessionImpl) ((WeakReference) holder.reference).get();
        // If the session has been collected, nothing is dispatched.
        if (mediaSessionImpl != null) {

            mediaSessionImpl.dispatchTo(controller);
        }
        // The same completed empty future is returned whether or not a dispatch happened, so
        // callers cannot tell the two cases apart.
        return concurrent.ImmediateFuture.EMPTY;
    }
}
