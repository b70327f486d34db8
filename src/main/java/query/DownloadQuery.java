package query;

/** Which downloads a query returns: the given media ids, or all when null. */
public final class DownloadQuery {
    public String[] mediaIds;
}
