package app.player;

import app.context.ContextHolder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Kind 15: GETs the loader's url on its worker thread, then posts the body (200) or the failure to
 * the loader's listener on the caller's looper and ends the worker thread. A loader whose listener
 * was cleared in the meantime gets nothing.
 */
public final class TaskRunnable implements Runnable {
    public final ContextHolder loader;
    public final int kind;

    public TaskRunnable(ContextHolder loader, int kind) {
        this.loader = loader;
        this.kind = kind;
    }

    @Override
    public void run() {
        String body = null;
        int status = -1;
        Exception error = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(loader.url).openConnection();
            try {
            status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            body = out.toString(StandardCharsets.UTF_8.name());
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            error = e;
        }
        final String result = body;
        final int code = status;
        final Exception failure = error;
        synchronized (loader) {
            final ContextHolder.Listener listener = loader.listener;
            final Object request = loader.request;
            if (listener != null) {
                loader.callerHandler.post(() -> {
                    if (code == 200) {
                        listener.onLoaded(request, result);
                    } else {
                        listener.onFailed(request, code, failure);
                    }
                });
            }
            loader.thread.quitSafely();
        }
    }
}
