/*
 * A zero-argument callback that calls the wrapped function exactly once for every value of kind.
 */
package app.legal.ui


class ClickForwarder(
    private val onNewRecognition: Function0<Unit>,
    private val kind: Int,
) : Function0<Unit> {
    override operator fun invoke() {
        // The branches differ only in local names; each one makes the same single call.
        when (kind) {
            0 -> {
                val onDismiss = onNewRecognition
                onDismiss()
            }
            1, 2, 3, 4, 5 -> {
                onNewRecognition()
            }
            else -> {
                val onClick = onNewRecognition
                onClick()
            }
        }
    }
}
