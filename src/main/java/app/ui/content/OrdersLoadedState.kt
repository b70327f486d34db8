package app.ui.content

import app.selneza.base.UiEvent

/**
 * This class represents the loaded list of orders
 *
 * @property [orders] The list of orders
 */
class OrdersLoadedState(val orders: List<*>?) : UiEvent(orders) {
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is OrdersLoadedState) return false
		// Lists compare by content, so equal orders give equal states.
		return orders == other.orders
	}

	/**
	 * orders may be null. Kotlin's nullable hashCode returns 0 then instead of throwing.
	 */
	override fun hashCode(): Int = orders.hashCode()

	override fun toString(): String {
		return "MyOrdersViewStateLoaded(orders=$orders)"
	}
}
