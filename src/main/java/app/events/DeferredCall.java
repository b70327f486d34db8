package app.events;

import O4.r_2;

import S2.F_2;

import t3.w_2;

/**
 * Posts a timed event. Kind 0 comes from the EventSource constructor and kind 1 from the relay
 * constructor.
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

                // As in TaskJob, the listener is read under the source's lock, and the event is
                // dropped when it is null.
                synchronized (source) {
                    EventListener listener = source.listener;
                    if (listener != null) {
                        String tag = source.tag;
                        listener.onEvent(when, msg, tag);
                    }
                }
                return;

            default:
                r_2 relay = (r_2) target;
                relay.getClass();
                int isAudio = F_2.a;
                w_2 sink = (w_2) relay.c;
                Object value = payload;
                // The stored time is passed through unchanged with the value.
                sink.D(this.time, value);
                return;
        }

    }

    public DeferredCall(r_2 relay, Object value, long when) {
        this.kind = 1;
        this.target = relay;
        this.payload = value;
        this.time = when;
    }
}
