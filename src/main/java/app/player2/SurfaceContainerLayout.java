/*
 * Frame layout that holds a surface view, its holder and a shutter callback, and adds surface
 * callbacks to that holder.
 */
package app.player2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

public final class SurfaceContainerLayout extends FrameLayout {
    public SurfaceHolder surfaceHolder;
    public SurfaceView surfaceView;
    public ShutterCallback shutterCallback;

    public void setShutterCallback(ShutterCallback cb) {
        shutterCallback = cb;
    }

    /**
     * Null callbacks are ignored. surfaceHolder must already be set, since it is dereferenced
     * directly.
     */
    public void setSurfCallback(SurfaceHolder.Callback callback) {
        if (callback != null) {
            surfaceHolder.addCallback(callback);
        }
    }

    public SurfaceContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
