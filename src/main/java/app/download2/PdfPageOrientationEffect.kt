package app.download2

import android.content.Context
import androidx.compose.runtime.DisposableEffectScope
import disposal.EmptyDisposer
import kotlinx.coroutines.launch

class PdfPageOrientationEffect : (Any?) -> Any? {

    @JvmField
    val kind: Int
    @JvmField
    val target: Any
    @JvmField
    val index: Int

    /**
     * Page mode: index selects an entry of pdf.pages and must be within its bounds.
     */
    constructor(
        pdf: DownloadResult,
        index: Int
    ) {
        kind = 0
        target = pdf
        this.index = index
    }

    /**
     * Orientation mode: index holds the orientation requested while the effect is active.
     */
    constructor(context: Context) {
        kind = 1
        target = context
        this.index = 1
    }

    override fun invoke(disposableEffectScope: Any?): Any? {
        disposableEffectScope as DisposableEffectScope

        return when (kind) {
            0 -> {
                val pdf = target as DownloadResult
                val element = pdf.pages[index] as PdfPage

                // Pages already rendered are skipped; the started job is kept on the page.
                if (!element.isRendered) {
                    element.job = element.scope.launch(block = PageRenderTask(element))
                }

                EffectDisposer(
                    pdf, index, 0
                )
            }
            else -> {
                val context = target as Context

                // When no activity resolves, orientation stays untouched and disposal does
                // nothing.
                val activity = app.util.H_2.q(context)
                    ?: return EmptyDisposer()

                // Read before the change and passed to the disposer.
                val originalOrientation = activity.requestedOrientation

                activity.requestedOrientation = index

                EffectDisposer(
                    activity,
                    originalOrientation,
                    1
                )
            }
        }
    }
}
