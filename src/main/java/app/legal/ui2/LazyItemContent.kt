package app.legal.ui2

import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import app.legal.theme.HeaderColor
import app.legal.theme.MessageColor

/**
 * One class serves two item bodies chosen by kind: 0 builds the box from the item, any other value
 * the padded header.
 */
class LazyItemContent(private val kind: Int) : kotlin.jvm.functions.Function3<Any, Composer, Int, Unit> {
    override fun invoke(p1: Any, p2: Composer, p3: Int): Unit {
        when (kind) {
            0 -> {
                val item = p1 as androidx.compose.foundation.lazy.a_2
                val composer = p2
                val changed = p3
            var num = changed
            // Bits 1–3 of the changed flags hold the item's state; 0 means unknown, so it is
            // checked here, 4 meaning changed and 2 unchanged.
            if (num and 14 == 0) {
                num = num or (if (composer.changed(item)) 4 else 2)
            }
            // Skips only when no run is forced and the masked bits say unchanged: 18 is 2 for the
            // item plus 16.
            if ((num and 91) == 18 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // Box layout node holding the message text
                val modifier = androidx.compose.foundation.lazy.a_2.b(item)
                val measurePolicy = maybeCachedBoxMeasurePolicy(L0.b_2.e, false)
                val compositeKeyHash = composer.compoundKeyHash
                val localMap = composer.currentCompositionLocalMap
                val materialized = composer.materializeModifier(modifier)
                if (composer.applier !is Applier<*>) {
                    invalidApplier()
                }
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(ComposeUiNode.Constructor)
                } else {
                    composer.useNode()
                }
                Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                // The key hash is remembered in the slot table, so it reaches the node only on
                // insert or when it differs.
                if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                    composer.updateRememberedValue(compositeKeyHash)
                    composer.apply(compositeKeyHash, ComposeUiNode.SetCompositeKeyHash)
                }
                Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
                v0.X0_2.b(F.h.K(2131952089, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0,
                        0, null,
                        t1.H_2.a(composer.consume(v0.b1_2.a).k, MessageColor, 0L, null, null, 0L, null, 0, 0L, null, null,
                                16777214), composer, 0, 0, 65534)
                composer.endNode()
            }
            }
            else -> {
                val composer = p2
                val changed = p3
            // This branch never reads p1, so its bits are left out of the skip test.
            if ((changed and 81) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                val modifier = Modifier.padding(bottom = 10.dp)
                v0.X0_2.b(F.h.K(2131951958, composer), modifier, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null,
                        t1.H_2.a(composer.consume(v0.b1_2.a).k, HeaderColor, 0L, null, null, 0L, null, 0, 0L, null, null,
                                16777214), composer, 48, 0, 65532)
            }
            }
        }
    }
}
