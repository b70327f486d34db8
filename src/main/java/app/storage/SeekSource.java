/*
 * Lists seek sources from 3 down to 0, each with an int value and a label that toString returns.
 */
package app.storage;

public enum SeekSource {
    SEEK(3, "Seek"),
    SEARCH(2, "Search"),
    CLICK(1, "Click"),
    DEFAULT(0, "None");

    public final int value;
    public final String label;

    SeekSource(int value, String label) {
        this.value = value;
        this.label = label;
    }

    @Override
    public final String toString() {
        return this.label;
    }
}
