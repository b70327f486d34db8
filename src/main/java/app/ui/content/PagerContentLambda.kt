package app.ui.content

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import app.util.OrdersContent
import com.quanolin.selneza.R

/** Page of the orders pager: page 0 shows the active orders, page 1 all of them. */
class PagerContentLambda(
    val state: NavHostController,
    val onAction: ContentViewModel,
    val isLoading: MutableState<*>,
    val activeOrders: MutableState<*>,
    val pastOrders: MutableState<*>
) {
	@Composable
	operator fun invoke(scope: Any?, index: Int) {
		// Only indexes 0 and 1 draw a page. Any other index draws nothing.
		when (index) {
			0 -> {
				// The casts throw ClassCastException if isLoading does not hold a Boolean or the
				// orders value is not a List.
				OrdersContent(
					stringResource(R.string.orders_active),
					isLoading.value as Boolean,
					activeOrders.value as List<*>,
					state,
					onAction)
			}

			1 -> {
				OrdersContent(
					stringResource(R.string.orders_all),
					isLoading.value as Boolean,
					pastOrders.value as List<*>,
					state,
					onAction)
			}
		}
	}
}
