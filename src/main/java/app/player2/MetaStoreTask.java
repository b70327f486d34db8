package app.player2;

/** Kind 0: after the metadata is stored, the tech check runs on the main thread. */
public final class MetaStoreTask implements Runnable {
    public final SpecPreparer preparer;
    public final String meta;
    public final String annotations;
    public final int kind;

    public MetaStoreTask(SpecPreparer preparer, String meta, String annotations, int kind) {
        this.preparer = preparer;
        this.meta = meta;
        this.annotations = annotations;
        this.kind = kind;
    }

    @Override
    public void run() {
        preparer.mainHandler.post(new TechCheckTask(preparer, meta, annotations, 0));
    }
}
