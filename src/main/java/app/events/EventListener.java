package app.events;

/*
  The EventSource uses the interface-methods to emit events to other classes
*/

public interface EventListener {
    /**
     * Status callback, alongside the event and error callbacks below.
     */
    void onStatus(String input, int statusCode, boolean enabled);

    void onEvent(long timestamp, String message, String stream);

    void onError(int errorCode, String message, Exception exception, String stream);
}
