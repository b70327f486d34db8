/*
 * Turns each download status into calls on the manager's listeners. The first status seen for a
 * media id sends onFirstStatus to every listener. Later statuses call update on the target of each
 * listener whose mediaId matches, and only in state 5, the value fromDownloadStatus gives a
 * completed download.
 */
package app.download3;

import listener.ListenerEntry;

import java.util.HashSet;

public final class DownloadStatusDispatcher {

    public DownloadStatusDispatcher(VdoDownloadManager manager) {
        this.manager = manager;
        notifiedIds = new HashSet<>();
    }

    public final VdoDownloadManager manager;
    /**
     * An id is added only inside the listener loop, so with no listeners registered it stays
     * absent and the next status counts as first again.
     */
    public final HashSet<String> notifiedIds;

    /*
     * DO NOT MODIFY statusCopy. clone and modify if required.
     */
    public final void handleStatusChange(OfflineInfo statusCopy) {
        // notify respective listeners
        if (!notifiedIds.contains(statusCopy.metadata.mediaId)) {
            for (ListenerEntry listener : manager.listeners) {
                listener.onFirstStatus(statusCopy.metadata.mediaId);
                notifiedIds.add(statusCopy.metadata.mediaId);
            }
        } else {
            for (ListenerEntry listener : manager.listeners) {
                if (statusCopy.state == 5 && statusCopy.metadata.mediaId != null && statusCopy.metadata.mediaId.equals(listener.mediaId)) {
                    listener.target.update();
                    continue;
                }
                if (statusCopy.metadata.mediaId != null && statusCopy.metadata.mediaId.equals(listener.mediaId) && statusCopy.state == 5) {
                    listener.target.update();
                }
            }
        }
    }
}
