package app.ui.content

import kotlinx.coroutines.coroutineScope

/** Loads the orders again (pull to refresh); returns when the load has finished. */
suspend fun ReloadContentCoroutine(viewModel: ContentViewModel) = coroutineScope {
    LoadOrdersCoroutine(viewModel).invoke(this)
}
