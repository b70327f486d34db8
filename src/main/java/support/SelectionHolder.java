package support;

import spec.DownloadSpec;

/** The tracks of a spec chosen for download, as indexes into spec.tracks. */
public final class SelectionHolder {
    public final DownloadSpec spec;
    public final int[] trackIndices;

    public SelectionHolder(DownloadSpec spec, int[] trackIndices) {
        this.spec = spec;
        this.trackIndices = trackIndices;
    }
}
