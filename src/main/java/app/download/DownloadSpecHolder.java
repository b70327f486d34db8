package app.download;

import support.SelectionHolder;

/** A download request: the chosen tracks and the base path of its local folder. */
public final class DownloadSpecHolder {
    public SelectionHolder selection;
    public String basePath;
}
