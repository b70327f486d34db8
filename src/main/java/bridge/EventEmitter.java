package bridge;

/** Event sink of a cross-platform (React Native / Flutter) wrapper for one media id. */
public interface EventEmitter {
    void emit(String name, String json);
}
