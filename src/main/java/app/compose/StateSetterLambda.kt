/*
 * Routes one untyped argument by kind. Kinds 2 to 4 treat it as a LazyListScope and add one item
 * that renders FileListItems over stateHolder with variant 0, 2 or 4. Every other kind writes the
 * argument into stateHolder.
 */
package app.compose

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import app.pdf.loader.FileListItems

/** One-argument lambda that writes its argument into a captured state, or adds an error item to a LazyColumn. */
class StateSetterLambda(val stateHolder: MutableState<Any?>, val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> { stateHolder.value = p1 as String; return Unit }
            1 -> { stateHolder.value = p1 as TextFieldValue; return Unit }
            2 -> { (p1 as LazyListScope).item { FileListItems(stateHolder, 0)(this) }; return Unit }
            3 -> { (p1 as LazyListScope).item { FileListItems(stateHolder, 2)(this) }; return Unit }
            4 -> { (p1 as LazyListScope).item { FileListItems(stateHolder, 4)(this) }; return Unit }
        }
        // Only kinds outside 0 to 4 reach this write, and their argument must be a String.
        stateHolder.value = p1 as String
        return Unit
    }
}
