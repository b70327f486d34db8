package app.download2

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput

class ProgressModifierFactory(
    private val progress: PagingViewModel,
    private val minSize: Int,
    private val maxSize: Int
) : (Modifier, Composer, Int) -> Modifier {

    override fun invoke(modifier: Modifier, composer: Composer, key: Int): Modifier {
        // This must stay paired with endReplaceableGroup before returning.
        composer.startReplaceableGroup(-1831402618)
        // Tap and transform gestures first, then the view model's graphics layer
        val mod = modifier
            .pointerInput(Unit) {
                detectTapGestures(onDoubleTap = ProgressCollector(progress, minSize, maxSize))
            }
            .pointerInput(Unit) {
                detectTransformGestures(panZoomLock = false, onGesture = ProgressSource(progress, minSize, maxSize))
            }

        val res = mod.graphicsLayer(PagingGraphicsLayer(progress, 1))
        composer.endReplaceableGroup()
        return res
    }
}
