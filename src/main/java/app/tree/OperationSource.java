package app.tree;

import app.tree.query.QueryParams;

import app.tree.check.Checks;

/**
 * Where an operation came from (user or server), with its query params and whether it is tagged.
 */
public final class OperationSource {
    /** 1 = user, 2 = server. */
    public final int type;

    public final QueryParams queryParams;

    public final boolean tagged;

    public OperationSource(int type, QueryParams queryParams, boolean tagged) {
        this.type = type;
        this.queryParams = queryParams;
        this.tagged = tagged;
        // Only a server source (type 2) may be tagged; a tagged source of any other type fails the
        // check.
        Checks.check(!tagged || type == 2);
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("OperationSource{");
        stringBuilder.append("source=");
        int type = this.type;
        // Types other than 1 and 2 print as "null".
        if (type == 1) {
            stringBuilder.append("User");
        } else if (type != 2) {
            stringBuilder.append("null");
        } else {
            stringBuilder.append("Server");
        }
        stringBuilder.append(", queryParams=");
        stringBuilder.append(queryParams);
        stringBuilder.append(", tagged=");
        stringBuilder.append(tagged);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    /**
     * Both shared sources are untagged and carry no query params.
     */
    public static final OperationSource USER_SOURCE =
            new OperationSource(1, null, false);

    public static final OperationSource SERVER_SOURCE =
            new OperationSource(2, null, false);
}
