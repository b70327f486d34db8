/*
 * Implements two unrelated DisposableEffect bodies in one class, chosen by the kind that each
 * constructor sets. Kind 0 starts rendering one page of a DownloadResult if that page is not
 * rendered yet. Kind 1 finds the Activity behind a Context and changes its requested orientation.
 * Both branches hand what they touched to an EffectDisposer.
 */
package app.download2

import android.content.Context
import android.app.Activity
import android.content.ContextWrapper
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import kotlinx.coroutines.launch

class PdfPageOrientationEffect : (DisposableEffectScope) -> DisposableEffectResult {

    @JvmField
    val kind: Int
    @JvmField
    val target: Any
    /**
     * Holds the page index for kind 0. For kind 1 it holds the orientation value to request, which
     * the Context constructor fixes at 1.
     */
    @JvmField
    val index: Int

    constructor(
        pdf: DownloadResult,
        index: Int
    ) {
        kind = 0
        target = pdf
        this.index = index
    }

    constructor(context: Context) {
        kind = 1
        target = context
        this.index = 1
    }

    override fun invoke(disposableEffectScope: DisposableEffectScope): DisposableEffectResult {

        return when (kind) {
            0 -> {
                val pdf = target as DownloadResult
                val element = pdf.pages[index]

                if (!element.isRendered) {
                    // The new Job is stored on the page itself. A page already marked as rendered
                    // gets no new job.
                    element.job = element.scope.launch(block = PageRenderTask(element))
                }

                EffectDisposer(
                    pdf, index, 0
                )
            }
            else -> {
                val context = target as Context

                var base: Any? = context
                // Unwraps wrapper layers until an Activity or a non-wrapper context is reached.
                // For example, a ContextThemeWrapper around an Activity yields that Activity,
                // while an application context ends at its non-wrapper base and yields no
                // Activity.
                while (base is ContextWrapper && base !is Activity) base = base.baseContext
                // Without an Activity, no orientation is changed and the disposer receives null.
                val activity = base as? Activity
                    ?: return EffectDisposer(null, 0, 3)

                // Read before the overwrite below, so the disposer receives the value that was in
                // force before this effect ran.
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
