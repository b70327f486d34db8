package app.legal.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.options.OptionRow

/** The row of the option chooser at an index: the option, marked when it is the selected one. */
class LazyItemContent(
    private val items: List<String>,
    private val selectedSource: Any,
) {
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(p1: LazyItemScope, p2: Int) {
        val index = p2
        // index must lie within items, or this throws IndexOutOfBoundsException.
        val item = items[index]
        val selected = selectedSource as MutableState<String>
        SelectableItemRow(item, selected)
    }
}

/** One option row; a tap stores the option as the selection. */
@Composable
fun SelectableItemRow(item: String, selected: MutableState<String>) {
    val isSelected = item == selected.value
    // The select action is rebuilt when either the selection state or the item changes, so
    // each row's callback writes its own item.
    val onSelect = remember(selected, item) { OptionSelectAction(item, selected) }
    OptionRow(item, isSelected, onSelect)
}

/** Stores item as the selected option. */
class OptionSelectAction(private val item: String, private val selected: MutableState<String>) : () -> Unit {
    override fun invoke() {
        selected.value = item
    }
}
