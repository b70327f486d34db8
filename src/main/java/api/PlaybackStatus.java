package api;

/**
 * The timeline handed to listeners with message 109.
 */
public interface PlaybackStatus {
}
