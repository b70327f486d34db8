/*
 * Holds a session and two indexes, and on either callback resolves both indexes through that
 * session for the given controller and controller info, then hands the two results to the
 * controller as a pair, together with the list in the list form.
 */
package app.media;

import java.util.List;

public final class PairedResultCommand implements ResultAction, ListResultAction {
    public final SessionImpl owner;
    public final int firstIndex;
    public final int secondIndex;

    public PairedResultCommand(SessionImpl owner, int firstIndex, int secondIndex) {
        this.owner = owner;
        this.firstIndex = firstIndex;
        this.secondIndex = secondIndex;
    }

    @Override
    public void send(ControllerSession controller, ControllerInfo info) {
        SessionImpl sessionImpl = this.owner;
        int firstIndex = this.firstIndex;
        // The first index is resolved before the second because Java evaluates arguments left to
        // right, so any side effects of resolve happen in index order.
        controller.pair(sessionImpl.resolve(info, controller, firstIndex), this.owner.resolve(info, controller, this.secondIndex));
    }

    @Override
    public void sendList(ControllerSession controller, ControllerInfo info, List list) {
        SessionImpl sessionImpl = this.owner;
        int firstIndex = this.firstIndex;
        controller.pairWithList(sessionImpl.resolve(info, controller, firstIndex), this.owner.resolve(info, controller, this.secondIndex), list);
    }
}
