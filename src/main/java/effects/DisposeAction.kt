package effects

import android.view.Window
import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

/** What a DisposableEffect undoes when it leaves the composition; [kind] picks it. */
class DisposeAction(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
    @JvmField val extra: Any? = null
) : DisposableEffectResult {
    override fun dispose() {
        when (kind) {
            // The secure-window effect: FLAG_SECURE (8192) is cleared again.
            9 -> (target as Window?)?.clearFlags(8192)
            // The keep-screen-on effect: its lifecycle observer is removed again.
            13 -> (target as LifecycleOwner).lifecycle.removeObserver(extra as LifecycleObserver)
        }
    }
}
