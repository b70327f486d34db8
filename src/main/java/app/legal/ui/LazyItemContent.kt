package app.legal.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import app.options.OptionRow
import kotlin.jvm.functions.Function4

class LazyItemContent(
    private val items: List<String>,
    private val selectedSource: Any,
) : Function4<LazyItemScope, Int, Any?, Any, Unit> {
    override operator fun invoke(p1: LazyItemScope, p2: Int, p3: Any?, p4: Any) {
        val scope = p1 as LazyItemScope
        val index = p2 as Int
        val composer = p3 as Composer
        var changed = p4 as Int

        // When the caller left the change bits for scope or index unset, they are worked out here
        // so the skip test below covers both.
        if ((changed and 6) == 0) {
            changed = changed or (if (composer.changed(scope)) 4 else 2)
        }

        if ((changed and 48) == 0) {
            changed = changed or if (composer.changed(index)) 32 else 16
        }

        // Skips only when both arguments are known to be unchanged and the composer allows
        // skipping.
        if ((changed and 147) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }

        // index must lie within items, or this throws IndexOutOfBoundsException.
        val item = items[index]
        composer.startReplaceableGroup(245596900)
        val selected = selectedSource as MutableState<String>
        val isSelected = item == selected.value

        composer.startReplaceableGroup(-1654643645)
        val key1 = composer.changed(selected)
        val key2 = composer.changed(item)
        var rememberedValue = composer.rememberedValue()

        // The select action is rebuilt when either the selection state or the item changes, so
        // each row's callback writes its own item.
        if (key1 or key2 || rememberedValue === Composer.Empty) {
            rememberedValue = OptionSelectAction(item, selected) as Any
            composer.updateRememberedValue(rememberedValue)
        }

        val onSelect = rememberedValue as () -> Unit
        composer.endReplaceableGroup()

        OptionRow(item, isSelected, onSelect, composer, 0)

        composer.endReplaceableGroup()
    }
}
