/*
 * Awaits one main-pass change and passes its position to the callback.
 */
package app.layout

class MainDispatchValueCollector(private val callback: (PackedSize) -> Unit) {
    suspend operator fun invoke(view: EventScope) {
        val change = awaitChange(view, EventMode.Main)
        // A null change skips the callback.
        change?.let {
            callback.invoke(PackedSize(it.position))
        }
    }
}
