package results;

import android.content.Context;

/**
 * The values of an offline licence download: kind 17 holds the request's context, token and mode,
 * kind 13 the downloaded licence (its key set id in bytes, its label and detail).
 */
public final class ValueHolder {
    public final int kind;
    public Context context;
    public String token;
    public int mode;
    public byte[] bytes;
    public String label;
    public String detail;

    public ValueHolder(Context context, String token, int mode, int kind) {
        this.kind = kind;
        this.context = context;
        this.token = token;
        this.mode = mode;
    }

    public ValueHolder(int kind, boolean flag) {
        this.kind = kind;
    }
}
