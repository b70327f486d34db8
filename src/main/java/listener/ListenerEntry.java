package listener;

/**
 * A player-side listener of download statuses: told of the first status of every download, and
 * its target is updated when its own media finishes downloading.
 */
public abstract class ListenerEntry {
    public String mediaId;
    public final Target target;

    protected ListenerEntry(Target target) {
        this.target = target;
    }

    public abstract void onFirstStatus(String mediaId);

    public interface Target {
        void update();
    }
}
