package app.events;

// TaskJob's kinds 2, 3, 4 and default, moved aside: they are copies of library internals (a
// feature-message parser, a media session's state and command plumbing, a transport retry) under
// obfuscated names that map to no public library API, so this file stays out of the build.
final class TaskJobLibraryKinds {
    void run(int kind, Object target, int arg, Object payload, Object extra) {
        switch (kind) {
            case 2: {
                O4.m_2 parser = (O4.m_2) target;
                byte[] body = (byte[]) payload;
                int count = arg;
                Map results = (Map) extra;

                W8.d_2 featuresMessage = parser.y(body, count);

                // The map is shared between jobs, so writes are serialized on it. A repeated key
                // replaces the earlier entry.
                synchronized (results) {
                    results.put(featuresMessage.b.a, featuresMessage);
                }
                return;
            }
            case 3: {
                x0_2 sessionState = (x0_2) target;
                int snapshotVersion = sessionState.h;
                // Events tagged with a version other than the current one are stale and ignored.
                if (arg != snapshotVersion) {
                    return;
                }
                D0_2 stateView = (D0_2) payload;
                boolean shouldIgnoreEvent = sessionState.c(stateView, false);
                sessionState.d(stateView, (B5.j_2) extra, shouldIgnoreEvent);
                return;
            }
            case 4: {
                U0_2 svc = (U0_2) ((Za.a_2) target).d;
                int fromIdx = arg;
                List move = (List) payload;

                // An index of -1 takes the z0 path with the list alone. Any other value passes the
                // index to g0.
                if (fromIdx == -1) {
                    svc.h.s.z0(move);
                } else {
                    svc.h.s.g0(fromIdx, move);
                }

                L0_2 sessionImpl = svc.h;
                new SparseBooleanArray().append(20, true);
                Object commands = V_2.b;
                sessionImpl.s((B0_2) extra);
                return;
            }
            default: {
                c6.i_2 request = (c6.i_2) payload;
                int retries = arg;
                Runnable done = (Runnable) extra;
                i6.g_2 consumer = (i6.g_2) target;
                k6.c_2 processor = consumer.f;
                try {
                    j6.d_2 item = consumer.c;
                    Objects.requireNonNull(item);
                    j6.h guard = (j6.h) processor;
                    Z2.f_2 task = new Z2.f_2(item, 18);
                    guard.p(task);
                    // With no connected network the request is re-posted with the same retry count
                    // rather than sent.
                    ConnectivityManager connectivity = (ConnectivityManager) consumer.a.getSystemService("connectivity");
                    NetworkInfo info = connectivity.getActiveNetworkInfo();
                    if (info == null || !info.isConnected()) {
                        A_2 callback = new A_2(consumer, request, retries, 6);
                        ((j6.h) processor).p(callback);

                        return;
                    }
                    consumer.a(request, retries);
                    return;
                } catch (k6.a_2 ex2) {
                    // On k6.a_2 the request goes back with the retry count raised by one.
                    consumer.d.a(request, retries + 1, false);
                    return;
                } finally {
                    // The completion callback runs on every exit: a send, a re-post, or an
                    // exception.
                    done.run();
                }
            }
        }
    }

    // Kind 1's update of the view's ready callback (a media-session class under an obfuscated
    // name), kept aside with the kinds above.
    void kindOneReadyCallback() {
                // The online player's active flag is updated only when the session reports state 3
                // or 2.
                if (delegate.session.e() == 3 || delegate.session.e() == 2) {
                    a1_2 stateCallback = delegate.stateCallback;
                    if (stateCallback != null) {
                        OnlinePlayer onlinePlayer = (OnlinePlayer) stateCallback.b;
                        Z_2 callbackSession = (Z_2) stateCallback.c;
                        onlinePlayer.setActive(callbackSession.e() == 3 || callbackSession.e() == 2);
                    }
                }
    }
}
