package app.offline;

import android.content.Context;

import app.events.ValuePair;
import app.jobs.JobCallback;
import app.session.SessionRegistry;

/** Kind 11: registers a video's caption language, then runs its callback. */
public final class DownloadJob {
    public final int kind;
    public JobCallback callback;
    public Context context;
    public ValuePair language;

    public DownloadJob(int kind) {
        this.kind = kind;
    }

    public void enqueue(ValuePair language) {
        this.language = language;
        SessionRegistry.get(context).put(language);
        if (callback != null) {
            callback.run();
        }
    }
}
