package app.download2

import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.sync.Mutex

/**
 * An opened PDF: the renderer over descriptor, the page texts read by the loader and one lazily
 * rendered page per renderer page, each width pixels wide.
 */
class DownloadResult(
    val descriptor: ParcelFileDescriptor,
    val pageTexts: List<String>,
    val width: Int,
    val height: Int,
    val portrait: Boolean,
) {
    val renderer = PdfRenderer(descriptor)

    /** PdfRenderer opens one page at a time. */
    val mutex = Mutex()

    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    val pages: List<PdfPage> = List(renderer.pageCount) { PdfPage(it, this) }

    fun close() {
        scope.cancel()
        renderer.close()
        descriptor.close()
    }
}

/** One page: a placeholder until PageRenderTask sets its bitmap. */
class PdfPage(val index: Int, val document: DownloadResult) {
    val scope: CoroutineScope get() = document.scope
    var job: Job? = null
    val state: MutableState<Any> = mutableStateOf(PageContent(document.width, document.height))

    val isRendered: Boolean get() = state.value is PageState

    /** Drops the bitmap so a page scrolled away frees its memory. */
    fun recycle() {
        job?.cancel()
        job = null
        (state.value as? PageState)?.data?.recycle()
        state.value = PageContent(document.width, document.height)
    }
}

/** A rendered page. */
class PageState(val data: Bitmap)

/** A page not rendered yet: a blank of first x second pixels. */
class PageContent(val first: Int, val second: Int)
