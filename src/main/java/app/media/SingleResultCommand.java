/*
 * Resolves one index through the owning session and reports the result to a controller, with mode
 * choosing which controller call is made. In send, only mode 0 gives a result and every other mode
 * gives an error. In sendList, modes 1 and 2 are special and every other mode, 0 included, uses
 * the plain list call.
 */
package app.media;

import app.player.MediaEntry;

import java.util.List;

public final class SingleResultCommand implements ResultAction, ListResultAction {
    public final int mode;
    public final SessionImpl owner;
    public final int index;
    public SingleResultCommand(SessionImpl owner, int index, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void send(ControllerSession controller, ControllerInfo info) {
        switch (this.mode) {
            case 0: {
                controller.notifyResult(this.owner.resolve(info, controller, this.index));
                return;
            }
            default: {
                controller.notifyError(this.owner.resolve(info, controller, this.index));
            }
        }
    }

    @Override
    public void sendList(ControllerSession controller, ControllerInfo info, List list) {
        switch (this.mode) {
            case 1: {
                controller.notifyResultList(this.owner.resolve(info, controller, this.index), list);
                return;
            }
            case 2: {
                SessionImpl owner = this.owner;
                int size = list.size();
                int index = this.index;
                // Exactly one element is sent as a single item. Any other size, including an empty
                // list, resolves index and index + 1 and pairs them with the whole list. For
                // example, index 3 with three items resolves 3 and 4.
                if (size == 1) {
                    controller.notifyResultItem(owner.resolve(info, controller, index), (MediaEntry) list.get(0));
                } else {
                    controller.pairWithList(owner.resolve(info, controller, index), owner.resolve(info, controller, index + 1), list);
                }
                return;
            }
            default: {
                controller.notifyResultList(this.owner.resolve(info, controller, this.index), list);
            }
        }
    }

}
