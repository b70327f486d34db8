package app.player2;

/** What a SpecPreparer reports to (the PlayerDelegate). */
public interface SessionListener {
}
