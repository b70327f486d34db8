/*
 * Sets or flips one Boolean state when invoked, with caseId fixing the action: ids 0 and 7 set it
 * true, 1 through 6 and 8 set it false, and 9 or any other id toggles it. Callers keep one
 * instance as an onClick handler, as the scanner buttons do with ids 0 and 1.
 */
package app.legal.ui

import androidx.compose.runtime.MutableState

class DialogStateSetter(private val state: MutableState<Boolean>, private val caseId: Int) : Function0<Unit> {

    override operator fun invoke(): Unit = when (caseId) {
        0 -> {
            val b = this.state
            b.value = true
            Unit
        }
        1 -> {
            val b = this.state
            b.value = false
            Unit
        }
        2 -> {
            val b = this.state
            b.value = false
            Unit
        }
        3 -> {
            val b = this.state
            b.value = false
            Unit
        }
        4 -> {
            val b = this.state
            b.value = false
            Unit
        }
        5 -> {
            val b = this.state
            b.value = false
            Unit
        }
        6 -> {
            val b = this.state
            b.value = false
            Unit
        }
        7 -> {
            val b = this.state
            b.value = true
            Unit
        }
        8 -> {
            val b = this.state
            b.value = false
            Unit
        }
        9 -> {
            val b = this.state
            // Toggling reads the current value, so two calls in a row return it to where it
            // started.
            b.value = !(b.value as Boolean)
            Unit
        }
        else -> {
            val b = this.state
            b.value = !(b.value as Boolean)
            Unit
        }
    }
}
