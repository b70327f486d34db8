/*
 * Adapts a ControlAction into a LiveData Observer: each onChanged value is passed to the action,
 * and equality and hashing follow the wrapped function.
 */
package app.ui

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class CallbackObserver(action: ControlAction) : Observer<Any?>, FunctionAdapter {
    val callback: (Any?) -> Unit = action

    override fun getFunctionDelegate(): Function<*> {
        return callback
    }

    override fun onChanged(o: Any?) {
        callback.invoke(o)
    }

    override fun equals(other: Any?): Boolean {
        // Equal only to another FunctionAdapter observer whose delegate equals this callback.
        if (other is Observer<*> && other is FunctionAdapter) {
            val another: Function<*> = other.getFunctionDelegate()
            val b: Boolean = callback == another
            return b
        }
        return false
    }

    override fun hashCode(): Int {
        return callback.hashCode()
    }
}
