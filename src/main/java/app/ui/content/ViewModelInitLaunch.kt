/*
 * Runs LoadOrdersCoroutine on the view model's scope, passing it the launched coroutine's scope.
 */
package app.ui.content

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

fun ViewModelInitLaunch(viewModel: ContentViewModel) {
    viewModel.viewModelScope.launch {
        LoadOrdersCoroutine(viewModel).invoke(this)
    }
}
