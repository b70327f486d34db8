/*
 * Launches ReloadHomeCoroutine in the view model's scope without touching any refreshing flag.
 */
package app.ui.home

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

internal fun RefreshCoroutine(vm: HomeViewModel) {
    vm.viewModelScope.launch { ReloadHomeCoroutine(vm) }
}
