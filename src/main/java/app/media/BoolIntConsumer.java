/*
 * Stores a position and a flag, then forwards both to setEnabledAt on the ControllerSession it is
 * handed.
 */
package app.media;

public final class BoolIntConsumer implements utils.Acceptor {

    public final boolean shuffled;

    public final int position;

    /**
     * The argument order here is position then flag, while setEnabledAt receives them in the same
     * order from the fields.
     */
    public BoolIntConsumer(int position, boolean shuffled) {
        this.shuffled = shuffled;
        this.position = position;
    }
    @Override
    public final void accept(final Object receiver) {
        ((ControllerSession) receiver).setEnabledAt(position, shuffled);
    }
}
