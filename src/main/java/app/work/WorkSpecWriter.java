package app.work;

/**
 * Kind 9: which field ("dlspec", "extras") of a download to read, for the ids in args. Kind 10: a
 * media_item_detail row (metaData, annotations).
 */
public final class WorkSpecWriter {
    public final int kind;
    public final String field;
    public final String[] args;
    public Object metaData;
    public Object annotations;

    public WorkSpecWriter(int kind, String field, String[] args, boolean flag) {
        this.kind = kind;
        this.field = field;
        this.args = args;
    }

    public WorkSpecWriter(int kind, boolean flag) {
        this(kind, null, null, flag);
    }
}
