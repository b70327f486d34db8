package overlay

import android.content.Context
import android.os.Handler
import android.view.View

/** Draws the annotations over the video. */
class OverlayView(context: Context) : View(context) {
    var annotations: Array<AnnotationTask?> = arrayOfNulls(4)
}

/** A timed annotation, posted on its handler. */
class AnnotationTask(val handler: Handler) : Runnable {
    override fun run() {}
}
