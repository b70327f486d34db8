package app.download2

import android.content.Context
import androidx.compose.runtime.DisposableEffectScope
import effects.DisposeAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Effect run once per load: it starts one loader in scope and hands back a dispose action tied to
 * state.
 */
class DocumentLoadEffect(
    @JvmField val scope: CoroutineScope,
    @JvmField val context: Context,
    @JvmField val state: DownloadState,
    @JvmField val fromIndex: Int,
    @JvmField val toIndex: Int
) : (Any?) -> Any? {

    /**
     * Picks one loader and starts it on Dispatchers.IO. A cached file takes precedence over the
     * source, so a document already on disk is not fetched again.
     */
    override fun invoke(sideEffect: Any?): Any? {
        sideEffect as DisposableEffectScope

        // runCatching only sees failures while launching; exceptions thrown inside the launched
        // tasks never reach state.onError here.
        runCatching {
            if (state.cachedFile.value != null) {
                scope.launch(
                    Dispatchers.IO,
                    block = CachedFileTask(state, context, fromIndex, toIndex)
                )
            } else when (val source = state.source) {
                is UriSource -> {
                    scope.launch(
                        Dispatchers.IO,
                        block = OpenUriTask(fromIndex, toIndex, state, source, context)
                    )
                }
                is UrlSource -> {
                    scope.launch(
                        Dispatchers.IO,
                        block = UrlDownloader(fromIndex, toIndex, state, source, context)
                    )
                }
                is ContentSource -> {
                    scope.launch(
                        Dispatchers.IO,
                        block = DescriptorLoader(fromIndex, toIndex, state, source, context)
                    )
                }
                is RawResourceSource -> {
                    scope.launch(
                        Dispatchers.IO,
                        block = RawResourceCopier(fromIndex, toIndex, state, source, context)
                    )
                }
            }
        }.onFailure(state::onError)

        // Returned on every path, including a failed launch or a source that matches no branch.
        return DisposeAction(state, 2)
    }
}
