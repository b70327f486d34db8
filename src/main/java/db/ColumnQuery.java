package db;

/**
 * One column of the offline_vdos row whose mediaId is args[0].
 */
public final class ColumnQuery {
    public final String column;
    public final String[] args;

    public ColumnQuery(String column, String[] args) {
        this.column = column;
        this.args = args;
    }
}
