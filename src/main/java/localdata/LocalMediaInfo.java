package localdata;

/**
 * The player's own data carried by a media item: its init params, whether it is a secured
 * (downloaded, licensed) item, and the key its licence is stored under.
 */
public final class LocalMediaInfo {
    public final Object initParams;
    public final boolean secured;
    public final Object key;

    public LocalMediaInfo(Object initParams, boolean secured, Object key) {
        this.initParams = initParams;
        this.secured = secured;
        this.key = key;
    }
}
