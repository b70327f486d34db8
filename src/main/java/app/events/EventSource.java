package app.events;

/**
 * Something that emits events and errors to one EventListener, tagged with its stream name;
 * TaskJob kind 0 and DeferredCall kind 0 deliver them under this object's lock.
 */
public class EventSource {
    public EventListener listener;
    public String tag;

    public EventSource(EventListener listener, String tag) {
        this.listener = listener;
        this.tag = tag;
    }
}
