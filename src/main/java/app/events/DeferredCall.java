/*
 * Carries a message and timestamp from an EventSource and, when run, hands them together with the
 * source's tag to that source's listener through onEvent. The constructor always sets kind 0 and
 * ignores its type argument.
 */
package app.events;

/**
 * Posts a timed event from an EventSource (kind 0).
 */
public final class DeferredCall implements Runnable {
    public final Object target;
    public final int kind;
    public final Object payload;
    public final long time;

    public DeferredCall(EventSource source, int type, String msg, long when) {
        this.kind = 0;
        this.target = source;
        this.payload = msg;
        this.time = when;
    }

    @Override
    public final void run() {

        switch (kind) {
            case 0:
                EventSource source = (EventSource) target;
                String msg = (String) payload;
                long when = time;

                // The listener and tag are read and onEvent is called while holding the source's
                // monitor; with no listener set, the event is dropped.
                synchronized (source) {
                    EventListener listener = source.listener;
                    if (listener != null) {
                        String tag = source.tag;
                        listener.onEvent(when, msg, tag);
                    }
                }
                return;

            default:
                return;
        }

    }
}
