package app.ui.content

import app.util.OrdersContent
import com.quanolin.selneza.R

/** Page of the orders pager: page 0 shows the active orders, page 1 the past ones. */
class PagerContentLambda(
    val state: j4.F_2,
    val onAction: ContentViewModel,
    val isLoading: z0.W_2,
    val activeOrders: z0.W_2,
    val pastOrders: z0.W_2
) : (i0.A_2, Int, z0.p_2, Int) -> Unit {
	override fun invoke(scope: i0.A_2, index: Int, composer: z0.p_2, changed: Int) {
		// Only indexes 0 and 1 draw a page. Any other index draws nothing but still calls
		// composer.T with its own key.
		when (index) {
			0 -> {
				composer.T(336001116)
				// The casts throw ClassCastException if isLoading does not hold a Boolean or the
				// orders value is not a List.
				OrdersContent(
					F.h.K(R.string.orders_active, composer),
					isLoading.getValue() as Boolean,
					activeOrders.getValue() as List<*>,
					state,
					onAction,
					composer,
					37376)
			}

			1 -> {
				composer.T(336012409)
				OrdersContent(
					F.h.K(R.string.orders_all, composer),
					isLoading.getValue() as Boolean,
					pastOrders.getValue() as List<*>,
					state,
					onAction,
					composer,
					37376)
			}

			else -> composer.T(1826778348)
		}
		// This runs on every path, after whichever composer.T call above ran.
		composer.q(false)
	}
}
