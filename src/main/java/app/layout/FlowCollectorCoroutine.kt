/*
 * Wraps the source, builds a flow from it, and collects that flow into the scroll store.
 */
package app.layout

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.flow

class FlowCollectorCoroutine(private val source: FlowSource, private val store: ScrollAnimatable) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val s = SourceWrapper(source, 6)
        val f = flow(SourceFlowBuilder(s) )
        val c = StoreCollector(store, scope)
        // Suspends until the flow completes.
        f.collect(c)
    }
}
