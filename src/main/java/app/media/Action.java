/*
 * Contract for a deferred step that is started by run() and reports through the returned future.
 */
package app.media;

public interface Action {
    concurrent.TaskFuture run();
}
