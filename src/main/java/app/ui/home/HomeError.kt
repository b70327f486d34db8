/*
 * Wraps an exception as a UI event. Equality and hash follow the exception alone, and exceptions
 * compare by identity, so separate identical failures are unequal.
 */
package app.ui.home

import app.selneza.base.UiEvent

class HomeError(val exception: Exception) : UiEvent(exception) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HomeError) return false

        if (exception != other.exception) return false

        return true
    }

    override fun hashCode(): Int {
        return exception.hashCode()
    }

    override fun toString(): String {
        return "HomeError(exception=$exception)"
    }
}
