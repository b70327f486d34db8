/*
 * Dispatches one of seven click or refresh actions by kind, casting first and second differently
 * per kind. Kinds 0, 2 and 4 set the refreshing flag to true, then launch the matching reload
 * coroutine in the view model's scope; kind 1 sets the flag and refreshes the paging items; kind 3
 * navigates to Groups with a string taken from a Ref; kind 5 resets auth state and pops back; any
 * other kind navigates to a NavItem route. Nothing here sets the flag back to false.
 */
package app.ui.home

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import androidx.paging.compose.LazyPagingItems
import app.auth.ui.AuthViewModel
import app.ui.content.ContentViewModel
import app.ui.content.ReloadContentCoroutine
import app.ui.content2.NavItem
import app.ui.wishlist.ReloadWishListCoroutine
import app.ui.wishlist.WishListViewModel
import com.quanolin.selneza.ui.nav.Groups
import com.quanolin.selneza.ui.nav.Home
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

internal class RefreshAction(
    private val kind: Int,
    private val first: Any,
    private val second: Any
) :
    Function0<Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            0 -> {
                val vm = first as HomeViewModel
                val refreshing = second as MutableState<Boolean>
                // The flag is set before launching, so it is already true before the coroutine
                // starts.
                refreshing.value = true
                vm.viewModelScope.launch { ReloadHomeCoroutine(vm) }
            }

            1 -> {
                val notifications = first as LazyPagingItems<*>
                val refreshing = second as MutableState<Boolean>
                refreshing.value = true
                // Sends the refresh signal to the paging source.
                notifications.refresh()
            }

            2 -> {
                val vm = first as ContentViewModel
                val refreshing = second as MutableState<Boolean>
                refreshing.value = true
                vm.viewModelScope.launch { ReloadContentCoroutine(vm) }
            }

            3 -> {
                val navController = first as NavController
                val content = second as Ref.ObjectRef<*>
                // content.element must hold a String; null or another type throws here.
                navController.navigate(Groups(true, content.element as String))
            }

            4 -> {
                val vm = first as WishListViewModel
                val refreshing = second as MutableState<Boolean>
                refreshing.value = true
                vm.viewModelScope.launch { ReloadWishListCoroutine(vm) }
            }

            5 -> {
                val vm = first as AuthViewModel
                val navController = second as NavController
                // State is reset before popBackStack(), in that order.
                vm.resetState()
                navController.popBackStack()
            }

            else -> {
                // Any kind outside 0 to 5 lands here.
                val navController = first as NavController
                val item = second as NavItem
                // popUpTo Home with saveState, launchSingleTop and restoreState (the bottom bar's
                // options, NavRouteLambdas 28).
                navController.navigate(item.route) {
                    popUpTo(Home.INSTANCE) { saveState = true }
                    launchSingleTop = true
                    restoreState = true
                }
            }
        }
    }
}
