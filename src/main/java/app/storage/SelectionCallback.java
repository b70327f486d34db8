package app.storage;

/**
 * Notified when an item is chosen; the source arrives untyped as Object.
 */
public interface SelectionCallback {

    void onSelected(Object source, int type, Integer position); // position is nullable
}
