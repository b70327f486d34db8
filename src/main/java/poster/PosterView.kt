package poster

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import common.ThumbnailListener
import java.net.URL

/** Covers the video with a plain colour while the poster is shown. */
class PosterView(context: Context) : View(context) {
    var showPoster = false
    var paint: Paint? = null

    override fun onDraw(canvas: Canvas) {
        val p = paint
        if (showPoster && p != null) {
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), p)
        }
    }
}

/** Shows the video's thumbnail. */
class ThumbnailLoader(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {
    var scaleFactor = 1.0f
    var listener: ThumbnailListener? = null
    var thumbUrl: String? = null
    var imageUrl: Uri? = null

    fun onLoaded(bitmap: Bitmap?) {
        if (bitmap != null) setImageBitmap(bitmap)
        listener?.onThumbnailLoaded(bitmap)
    }
}

/** Loads the thumbnail (a local image Uri or a URL) off the main thread and hands it to the loader. */
class ThumbnailLoadTask(
    val loader: ThumbnailLoader, val thumbUrl: String?, val imageUrl: Uri?, val width: Int, val height: Int, val extra: Any?,
) {
    fun run() {
        val bitmap = try {
            when {
                imageUrl != null -> loader.context.contentResolver.openInputStream(imageUrl)?.use { BitmapFactory.decodeStream(it) }
                thumbUrl != null -> URL(thumbUrl).openStream().use { BitmapFactory.decodeStream(it) }
                else -> null
            }
        } catch (e: Exception) {
            null
        }
        Handler(Looper.getMainLooper()).post { loader.onLoaded(bitmap) }
    }
}
