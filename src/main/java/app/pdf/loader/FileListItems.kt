package app.pdf.loader

import app.ui.lists.ListContent
import app.ui.theme.AppColors
import k1.i_2
import kotlin.jvm.functions.Function3
import v0.X0_2
import v0.a1_2
import v0.b1_2
import z0.W_2
import z0.m_2
import z0.p_2

// Even modes render a text item from the state; odd modes render the list content of a pull-to-refresh box.
class FileListItems(
    val state: W_2<*>,
    val mode: Int,
) : Function3<Any, p_2, Int, Unit> {

    /**
     * scope is cast to the lazy item scope in modes 0, 2 and 4, and is not read in the other
     * modes.
     */
    override fun invoke(scope: Any, composer: p_2, changed: Int) {
        when (mode) {
            0, 2, 4 -> {
                val itemScope = scope as androidx.compose.foundation.lazy.a_2
                var dirty = changed
                if ((changed and 0xe) == 0) {
                    dirty = changed or (if (composer.g(itemScope)) 4 else 2)
                }
                if ((dirty and 0x5b) == 18 && composer.z()) {
                    composer.O()
                } else {
                    val modifier = androidx.compose.foundation.lazy.a_2.b(itemScope)
                    val measurePolicy = e0.o_2.e(L0.b_2.e, false)
                    val compositeKey = composer.P
                    val localMap = composer.n()
                    val materialized = L0.a_2.d(modifier, composer)
                    val constructor = i_2.b
                    // Emit the box's layout node
                    if (composer.a !is z0.e_2) {
                        z0.d_2.D()
                        throw NullPointerException()
                    }
                    composer.X()
                    if (composer.O) {
                        composer.m(constructor)
                    } else {
                        composer.g0()
                    }
                    z0.d_2.P(measurePolicy, i_2.e, composer)
                    z0.d_2.P(localMap, i_2.d, composer)
                    val setCompositeKeyHash = i_2.f
                    if (composer.O || composer.J() != compositeKey) {
                        Tc.a_2.p(compositeKey, composer, compositeKey, setCompositeKeyHash)
                    }
                    z0.d_2.P(materialized, i_2.c, composer)
                    // state must hold a String in the text modes. The cast throws for any other
                    // value, including null.
                    X0_2.b(
                        state.value as String, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false,
                        0, 0, null,
                        t1.H_2.a(
                            (composer.l(b1_2.a) as a1_2).k, AppColors.titleText, 0L, null, null, 0L, null, 0, 0L,
                            null, null, 16777214,
                        ),
                        composer, 0, 0, 65534,
                    )
                    composer.q(true)
                }
            }
            else -> {
                // Every mode other than 0, 2 and 4 lands here, including even modes above 4.
                if ((changed and 0x51) == 16 && composer.z()) {
                    composer.O()
                } else {
                    val fill = androidx.compose.foundation.layout.d_2.c
                    val horizontalPadding = 20f
                    val modifier = androidx.compose.foundation.layout.a_2.k(
                        fill, horizontalPadding, 0.0f, horizontalPadding, 0.0f, 10,
                    )
                    // The group key and list index follow the mode. Mode 1 gives index 2, mode 3
                    // gives index 3, and any other mode gives index 4.
                    val groupKey = when (mode) {
                        1 -> 521550675
                        3 -> -1932370954
                        else -> -1932292458
                    }
                    val listIndex = when (mode) {
                        1 -> 2
                        3 -> 3
                        else -> 4
                    }
                    composer.T(groupKey)
                    val stateChanged = composer.g(state)
                    var onRefresh = composer.J()
                    // Remember the list content for this state
                    if (stateChanged || onRefresh == m_2.a) {
                        // A new ListContent is built only when stateChanged is true or the slot
                        // still holds m_2.a. Otherwise the stored one is reused across
                        // recompositions.
                        onRefresh = ListContent(state, listIndex)
                        composer.d0(onRefresh)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val content = onRefresh as (Any?) -> Unit
                    composer.q(false)
                    c1.c_2.c(modifier, null, null, false, null, null, null, false, content, composer, 6, 254)
                }
            }
        }
    }
}
