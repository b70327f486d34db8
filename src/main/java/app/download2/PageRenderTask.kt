package app.download2

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock

/** Renders one page into a bitmap as wide as the viewer, keeping the page's aspect ratio. */
class PageRenderTask(private val page: PdfPage) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val document = page.document
        document.mutex.withLock {
            document.renderer.openPage(page.index).use { pdfPage ->
                val width = document.width.coerceAtLeast(1)
                val height = (width.toFloat() * pdfPage.height / pdfPage.width.coerceAtLeast(1)).toInt().coerceAtLeast(1)
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                bitmap.eraseColor(Color.WHITE)
                pdfPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                page.state.value = PageState(bitmap)
            }
        }
    }
}
