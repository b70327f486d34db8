/*
 * A three-argument function object whose invoke ignores its arguments and does nothing.
 */
package app.ui.content

object ListUnitFunction : Function3<List<*>, androidx.compose.runtime.Composer?, Int, Unit> {
    override fun invoke(
        data: List<*>,
        dialogContainer: androidx.compose.runtime.Composer?,
        i: Int
    ) {
    }
}
