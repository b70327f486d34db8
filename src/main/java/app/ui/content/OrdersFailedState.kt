package app.ui.content

import app.selneza.base.UiEvent

/**
 * This class represents the error state
 *
 * @property [exception] The exception that indicates something went wrong
 */
class OrdersFailedState(val exception: Exception) : UiEvent(exception) {
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is OrdersFailedState) return false
		// Exception does not override equals, so two states are equal only when they hold the same
		// exception instance.
		return exception == other.exception
	}

	override fun hashCode(): Int = exception.hashCode()

	override fun toString(): String {
		return "MyOrdersViewStateFailed(exception=$exception)"
	}
}
