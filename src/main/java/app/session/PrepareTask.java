package app.session;

import app.player2.SpecPreparer;

/** Kind 27: notes on the preparer's logging session that preparing has begun. */
public final class PrepareTask implements Runnable {
    public final SpecPreparer preparer;
    public final int kind;

    public PrepareTask(SpecPreparer preparer, int kind) {
        this.preparer = preparer;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (preparer.metaSession != null && !preparer.released) {
            preparer.metaSession.logEvent("prepare", preparer.contentId);
        }
    }
}
