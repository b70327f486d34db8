package app.compose

import z0.Q_2

/** No-arg lambda that builds a state holder from one captured String. kind: 0 = home, 1 = selected group, else selected. */
class StringArgThunk(val argument: String, val kind: Int) : () -> Any? {
    /**
     * Every kind makes the same call, so kind does not change the result.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> z0.d_2.I(argument, Q_2.f)
        1 -> z0.d_2.I(argument, Q_2.f)
        else -> z0.d_2.I(argument, Q_2.f)
    }
}
