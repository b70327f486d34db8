package app.events;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.playerui.VdoInitParams;

/**
 * Fetches player metadata on its own thread and delivers it on the main thread to the listener it
 * holds (release clears it): the body
 * through DeferredCall (onEvent), a failure through TaskJob kind 0 (onError with the status).
 */
public final class MetaFetcher extends EventSource {
    public final Context context;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final HandlerThread thread = new HandlerThread("MetaFetcher");

    public MetaFetcher(Context context) {
        super(null, null);
        this.context = context;
        thread.start();
    }

    public void fetch(String url, String language, VdoInitParams params, EventListener listener) {
        EventSource source = this;
        synchronized (this) {
            this.listener = listener;
            this.tag = url;
        }
        new Handler(thread.getLooper()).post(() -> {
            int status = -1;
            try {
                String target = language != null ? url + "?language=" + language : url;
                HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
                status = connection.getResponseCode();
                boolean ok = status >= 200 && status < 300;
                String body = read(ok ? connection.getInputStream() : connection.getErrorStream());
                if (ok) {
                    handler.post(new DeferredCall(source, status, body, System.currentTimeMillis()));
                } else {
                    int code = status;
                    handler.post(() -> {
                        EventListener current;
                        synchronized (source) {
                            current = this.listener;
                        }
                        if (current != null) {
                            current.onStatus(url, code, false);
                        }
                    });
                    handler.post(new TaskJob(source, status, body, null, 0));
                }
            } catch (IOException e) {
                handler.post(new TaskJob(source, status, null, e, 0));
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
