/*
 * Launches FetchContentsCoroutine in viewModelScope, so run returns at once and the fetch ends if
 * the view model is cleared.
 */
package app.legal.ui2

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class LoadContentsCoroutine(private val viewModel: ContentListViewModel, private val query: String?) {
    fun run(): Unit {
        // A null query becomes the text "null" here.
        val contentId = query.toString()
        viewModel.`viewModelScope`.launch { FetchContentsCoroutine(viewModel, contentId).run() }
    }
}
