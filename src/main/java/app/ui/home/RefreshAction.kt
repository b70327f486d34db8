package app.ui.home

import android.os.Build
import android.util.Log
import androidx.lifecycle.viewModelScope
import app.ui.auth.AuthViewModel
import app.ui.content.ContentViewModel
import app.ui.content.ReloadContentCoroutine
import app.ui.content2.NavItem
import app.ui.util.NavBuilderLambda
import app.ui.wishlist.ReloadWishListCoroutine
import app.ui.wishlist.WishListViewModel
import com.quanolin.selneza.ui.nav.Groups
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

/**
 * One callback class serves several actions chosen by kind. first and second are cast per kind. A
 * mismatched pair throws ClassCastException only when invoked.
 */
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
                val refreshing = second as z0.W_2<Boolean>
                // The flag is set before the reload is launched. Nothing in this class clears it
                // again.
                refreshing.value = true
                vm.viewModelScope.launch { ReloadHomeCoroutine(vm) }
            }

            1 -> {
                val notifications = first as n4.c_2<*>
                val refreshing = second as z0.W_2<Boolean>
                refreshing.value = true
                val presenter = notifications.c
                // Level 3 is Log.DEBUG, so the message appears only when the "Paging" tag is
                // enabled at debug level.
                if (Build.ID != null && Log.isLoggable("Paging", 3)) {
                    Log.d("Paging", "Refresh signal received", null)
                }
                val receiver = presenter.c
                // If receiver is null, the refresh signal is dropped, even though refreshing was
                // already set to true.
                receiver?.S()
            }

            2 -> {
                val vm = first as ContentViewModel
                val refreshing = second as z0.W_2<Boolean>
                refreshing.value = true
                vm.viewModelScope.launch { ReloadContentCoroutine(vm) }
            }

            3 -> {
                val navController = first as j4.F_2
                val content = second as Ref.ObjectRef<*>
                // content.element is read at click time, so later writes to the shared ref are
                // seen. The String cast fails if it is null.
                j4.F_2.p(navController, Groups(true, content.element as String), null, 6)
            }

            4 -> {
                val vm = first as WishListViewModel
                val refreshing = second as z0.W_2<Boolean>
                refreshing.value = true
                vm.viewModelScope.launch { ReloadWishListCoroutine(vm) }
            }

            5 -> {
                val vm = first as AuthViewModel
                val navController = second as j4.F_2
                // State is reset before navController.q(), in that order.
                vm.resetState()
                navController.q()
            }

            else -> {
                val navController = first as j4.F_2
                val item = second as NavItem
                val builder = NavBuilderLambda(28)
                navController.o(item.route, builder)
            }
        }
    }
}
