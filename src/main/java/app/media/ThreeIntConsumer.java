/*
 * Stores three integers and forwards them, in constructor order, to moveItems on the
 * ControllerSession passed in.
 */
package app.media;

public final class ThreeIntConsumer implements utils.Acceptor {

    public final int position;

    public final int repeatToken;
    public final int shuffleToken;

    /**
     * The values are passed to moveItems in constructor order, whatever the field names suggest.
     */
    public ThreeIntConsumer(int position, int repeatToken, int shuffleToken) {
        this.position = position;
        this.repeatToken = repeatToken;
        this.shuffleToken = shuffleToken;
    }
    @Override
    public final void accept(final Object receiver) {
        ((ControllerSession) receiver).moveItems(position, repeatToken, shuffleToken);
    }
}
