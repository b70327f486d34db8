package check

import android.content.Context
import android.os.Handler
import android.os.Looper

/** Runs the theme-colour check on the main thread: it tells its listener, if one is still set. */
class ColorCheckTask(val context: Context) : Runnable {
    @JvmField var listener: ColorCheckListener? = null
    @JvmField val handler: Handler = Handler(Looper.getMainLooper())

    override fun run() {
        listener?.onColorCheck()
    }
}
