package app.download2

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput

class ProgressModifierFactory(
    private val progress: DownloadState,
    private val minSize: Int,
    private val maxSize: Int
) : (Modifier) -> Modifier {

    override fun invoke(modifier: Modifier): Modifier {
        // Tap and transform gestures first, then the view model's graphics layer
        val mod = modifier
            .pointerInput(Unit) {
                detectTapGestures(onDoubleTap = ProgressCollector(progress, minSize, maxSize))
            }
            .pointerInput(Unit) {
                detectTransformGestures(panZoomLock = false, onGesture = ProgressSource(progress, minSize, maxSize))
            }

        // The same factor on both axes keeps the page's aspect ratio; the offset then shifts it.
        val res = mod.graphicsLayer {
            scaleX = progress.scale()
            scaleY = progress.scale()
            translationX = progress.offset.value.x
            translationY = progress.offset.value.y
        }
        return res
    }
}
