package app.compose

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.structuralEqualityPolicy

/** No-arg lambda that builds a state holder from one captured String. kind: 0 = home, 1 = selected group, else selected. */
class StringArgThunk(val argument: String, val kind: Int) : () -> Any? {
    /**
     * Every kind makes the same call, so kind does not change the result.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> mutableStateOf(argument, structuralEqualityPolicy())
        1 -> mutableStateOf(argument, structuralEqualityPolicy())
        else -> mutableStateOf(argument, structuralEqualityPolicy())
    }
}
