/*
 * Listens on the root scope in a loop, reporting true to the callback for each incomplete
 * initial-pass state and false otherwise.
 */
package app.layout

class StartObservingCollector(private val callback: (Boolean) -> Unit) {
    suspend operator fun invoke(view: RootScope) {
        view.listener {
            while (true) {
                val state = awaitState(EventMode.Initial)
                if (isComplete(state).not()) {
                    callback.invoke(true)
                } else {
                    callback.invoke(false)
                }

            }
        }

    }
}
