package app.download2

import androidx.compose.ui.geometry.Offset

/** Double tap: zooms to 3x around the page centre, or back to 1x. */
class ProgressCollector(
    private val state: DownloadState,
    private val width: Int,
    private val height: Int,
) : (Offset) -> Unit {
    override fun invoke(tap: Offset) {
        if (!state.isZoomEnable) return
        if (state.scale() > 1f) {
            state.setScale(1f)
        } else {
            state.setScale(3f)
        }
        state.offset.value = Offset.Zero
    }
}

/** Pinch and pan: scale between 1x and 3x, the offset kept inside the zoomed page. */
class ProgressSource(
    private val state: DownloadState,
    private val width: Int,
    private val height: Int,
) : (Offset, Offset, Float, Float) -> Unit {
    override fun invoke(centroid: Offset, pan: Offset, zoom: Float, rotation: Float) {
        if (!state.isZoomEnable) return
        val scale = (state.scale() * zoom).coerceIn(1f, 3f)
        state.setScale(scale)
        val maxX = (scale - 1f) * width / 2f
        val maxY = (scale - 1f) * height / 2f
        val offset = state.offset.value + pan * scale
        state.offset.value = Offset(offset.x.coerceIn(-maxX, maxX), offset.y.coerceIn(-maxY, maxY))
    }
}
