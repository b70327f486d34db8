package app.download2

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import java.io.File

/**
 * State of one PDF viewer: the source, the opened document, the cached file, download progress,
 * zoom and the page list position.
 */
class DownloadState(
    val source: DocumentSource,
    val isZoomEnable: Boolean,
    val loadEntries: Boolean,
) {
    val listState = LazyListState()
    val document: MutableState<DownloadResult?> = mutableStateOf(null)
    val file: MutableState<File?> = mutableStateOf(null)
    val progress: MutableState<Int> = mutableStateOf(0)
    val error: MutableState<Throwable?> = mutableStateOf(null)
    val offset: MutableState<Offset> = mutableStateOf(Offset.Zero)
    private val scaleValue = mutableFloatStateOf(1f)

    val pdfPageCount: Int get() = document.value?.renderer?.pageCount ?: 0

    val currentPage: Int get() = listState.firstVisibleItemIndex + 1

    fun scale(): Float = scaleValue.floatValue

    fun setScale(value: Float) {
        scaleValue.floatValue = value
    }

    fun setResult(result: DownloadResult) {
        document.value = result
    }

    fun onError(throwable: Throwable) {
        error.value = throwable
    }

    /** Closes the opened document; a later load opens the cached file again. */
    fun close() {
        document.value?.close()
        document.value = null
    }
}
