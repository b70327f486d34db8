package progress;

/**
 * Position, duration and buffered position, as polled by ProgressPoller.
 */
public interface ProgressSource {
    long getCurrentPosition();

    long getDuration();

    long getBufferedPosition();
}
