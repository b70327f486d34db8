/*
 * Receives query results on the handler the query was started with.
 */
package app.download3;

import java.util.ArrayList;

public interface ResultCallback {
    void onResult(ArrayList<OfflineInfo> statuses);
}
