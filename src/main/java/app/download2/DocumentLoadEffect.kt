/*
 * Starts the asynchronous load of a document when used as a Compose DisposableEffect body. invoke
 * picks one loader from what the DownloadState already holds. It launches that loader on
 * Dispatchers.IO in the given scope, passing the fromIndex and toIndex range. It then returns a
 * disposer built around the same state.
 */
package app.download2

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DocumentLoadEffect(
    @JvmField val scope: CoroutineScope,
    @JvmField val context: Context,
    @JvmField val state: DownloadState,
    @JvmField val fromIndex: Int,
    @JvmField val toIndex: Int
) : (DisposableEffectScope) -> DisposableEffectResult {

    override fun invoke(sideEffect: DisposableEffectScope): DisposableEffectResult {

        // runCatching covers only the synchronous part, which is choosing a loader and calling
        // launch. An exception thrown later inside a launched coroutine does not reach
        // state.onError here; it goes to the scope's own coroutine handling.
        runCatching {
            // An already-opened file takes precedence, so when file.value is non-null the source
            // is not consulted at all. The when below is a statement, so a source of any other
            // type launches nothing.
            if (state.file.value != null) {
                scope.launch(Dispatchers.IO) { OpenDescriptorTask(state, context, fromIndex, toIndex)() }
            } else when (val source = state.source) {
                is UriSource -> {
                    scope.launch(Dispatchers.IO) { OpenUriTask(fromIndex, toIndex, state, source, context)() }
                }
                is UrlSource -> {
                    scope.launch(Dispatchers.IO) { UrlDownloader(fromIndex, toIndex, state, source, context).download() }
                }
                is ContentSource -> {
                    scope.launch(Dispatchers.IO) { DescriptorLoader(fromIndex, toIndex, state, source, context).load() }
                }
                is RawResourceSource -> {
                    scope.launch(Dispatchers.IO) { RawResourceCopier(fromIndex, toIndex, state, source, context).copy() }
                }
            }
        }.onFailure(state::onError)

        // Returned even when launching failed, so the effect always gets a disposer paired with
        // state.
        return EffectDisposer(state, 0, 2)
    }
}
