/*
 * A Runnable that applies one session action for one controller, chosen by kind. Kind 0 tears down
 * that controller's subscriptions on a MediaSessionStub. Every other kind dispatches a command to
 * the session's SessionImpl with Integer.MIN_VALUE and a command code, wrapping a MultiTask,
 * TaggedMultiCallback or SessionCallback as the task. Cases 5 and 6 are identical, as are cases 4
 * and 7.
 */
package app.media;

import java.util.Iterator;

public final class RunnableTask implements Runnable {
    public final MediaSessionImpl session;
    public final ControllerInfo controller;
    // Selects which action run() performs.
    public final int kind;

    public RunnableTask(MediaSessionImpl mediaSessionImpl, ControllerInfo controllerInfo, int i) {
        this.kind = i;
        this.session = mediaSessionImpl;
        this.controller = controllerInfo;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // A released session is skipped entirely. Otherwise the session is treated as a
            // MediaSessionStub, so kind 0 is only valid for stub sessions.
            case 0:
                MediaSessionImpl mediaSessionImpl = this.session;
                if (!mediaSessionImpl.isReleased()) {
                    MediaSessionStub mediaSessionStub = (MediaSessionStub) mediaSessionImpl;
                    ControllerInfo controllerInfo = this.controller;
                    ControllerLink link = controllerInfo.link;
                    link.getClass();
                    collect.MultiValueMap subscriptions = mediaSessionStub.subscriptions;
                    // Removes every subscription held by this controller.
                    Iterator iterator = collect.FixedList.copyOf(subscriptions.valuesOf(link)).readOnlyIterator();
                    // The loop walks a fixed copy of the values, so removing entries from both
                    // maps during the loop does not disturb it. Each topic is removed from
                    // subscribers (topic to controller) and from subscriptions (link to topic).
                    while (iterator.hasNext()) {
                        String str = (String) iterator.next();
                        ControllerLink currentLink = controllerInfo.link;
                        currentLink.getClass();
                        mediaSessionStub.subscribers.removeEntry(str, controllerInfo);
                        subscriptions.removeEntry(currentLink, str);
                    }
                    // With clearPending set, an internal controller returns before the callback
                    // step. Any other controller resets the flag only when shouldClear accepts it.
                    if (mediaSessionStub.clearPending) {
                        if (!MediaSessionImpl.isInternalController(controllerInfo)) {
                            if (mediaSessionStub.shouldClear(controllerInfo)) {
                                mediaSessionStub.clearPending = false;
                            }
                        } else {
                            return;
                        }
                    }
                    mediaSessionStub.callback.getClass();
                    return;
                }
                return;
            case 1:
                // Command code 12 carries MultiTask(3), which seeks forward when run.
                this.session.sessionImpl.dispatch(this.controller, Integer.MIN_VALUE, 12, SessionImpl.toTask(new MultiTask(3)));
                return;
            case 2:
                this.session.sessionImpl.dispatch(this.controller, Integer.MIN_VALUE, 11, SessionImpl.toTask(new app.drm.TaggedMultiCallback(29)));
                return;
            case 3:
                // Command code 3 carries MultiTask(9), which stops playback.
                this.session.sessionImpl.dispatch(this.controller, Integer.MIN_VALUE, 3, SessionImpl.toTask(new MultiTask(9)));
                return;
            case 4:
                this.session.sessionImpl.dispatch(this.controller, Integer.MIN_VALUE, 1, SessionImpl.toTask(new app.drm.TaggedMultiCallback(26)));
                return;
            case 5:
                // Cases 5 and 6 both pass the SessionImpl itself and the controller into a
                // SessionCallback of kind 2 under command code 1.
                SessionImpl sessionImpl = this.session.sessionImpl;
                sessionImpl.dispatch(this.controller, Integer.MIN_VALUE, 1, SessionImpl.toTask(new SessionCallback(2, sessionImpl, this.controller)));
                return;
            case 6:
                SessionImpl secondSessionImpl = this.session.sessionImpl;
                secondSessionImpl.dispatch(this.controller, Integer.MIN_VALUE, 1, SessionImpl.toTask(new SessionCallback(2, secondSessionImpl, this.controller)));
                return;
            case 7:
                this.session.sessionImpl.dispatch(this.controller, Integer.MIN_VALUE, 1, SessionImpl.toTask(new app.drm.TaggedMultiCallback(26)));
                return;
            case 8:
                // Command code 9 carries MultiTask(4), which seeks to the next item.
                this.session.sessionImpl.dispatch(this.controller, Integer.MIN_VALUE, 9, SessionImpl.toTask(new MultiTask(4)));
                return;
            default:
                // Every kind not listed above, including any unexpected value, sends code 7 with
                // MultiTask(0), which seeks to the previous item.
                this.session.sessionImpl.dispatch(this.controller, Integer.MIN_VALUE, 7, SessionImpl.toTask(new MultiTask(0)));
                return;
        }
    }
}
