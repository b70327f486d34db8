package matching;

/** The spec stored on a media item, and whether it was stored without its extra. */
public final class SessionMatch {
    public final Object spec;
    public final boolean withoutExtra;

    public SessionMatch(Object spec, boolean withoutExtra) {
        this.spec = spec;
        this.withoutExtra = withoutExtra;
    }
}
