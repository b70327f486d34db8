package app.jobs;

import app.offline.DownloadJob;
import app.vdo.player.VdoPlayerRegistry;

/** Kind 12: once the job has registered its language, the video becomes the registered player video. */
public final class JobCallback implements Runnable {
    public final DownloadJob job;
    public final int kind;

    public JobCallback(DownloadJob job, int kind) {
        this.job = job;
        this.kind = kind;
    }

    @Override
    public void run() {
        VdoPlayerRegistry.get(job.context).register(job.context, null, (String) job.language.first);
    }
}
