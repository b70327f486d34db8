package app.download2

import android.app.Activity
import androidx.compose.runtime.DisposableEffectResult

/**
 * Undoes an effect: kind 0 frees page index of a document, kind 1 restores the activity's
 * orientation (index), kind 2 closes a viewer's document; any other kind does nothing.
 */
class EffectDisposer(
    private val target: Any?,
    private val index: Int,
    private val kind: Int,
) : DisposableEffectResult {
    override fun dispose() {
        when (kind) {
            0 -> (target as DownloadResult).pages[index].recycle()
            1 -> (target as Activity).requestedOrientation = index
            2 -> (target as DownloadState).close()
            else -> Unit
        }
    }
}
