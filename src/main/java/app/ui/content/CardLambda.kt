package app.ui.content

import app.wishlist.WishlistTabRowSlots
import kotlinx.coroutines.CoroutineScope
import v0.G0_2

/** Content of the tabs card: a tab row following the pager's current page. */
class CardLambda(
    val kind: Int,
    state: i0.d_2,
    val pagerItems: List<*>,
    val scope: CoroutineScope
) : (e0.x_2, z0.p_2, Int) -> Unit {
    /**
     * The cast back to i0.d_2 below always succeeds, since the constructor accepts only an i0.d_2.
     */
    val state: i0.F_2 = state

	override fun invoke(cardScope: e0.x_2, composer: z0.p_2, changed: Int) {
		// Kind 0 builds the tab row with the orders slots. Any other value uses the wishlist slots
		// and passes kind 1 to CardContentLambda.
		when (kind) {
            0 -> {
                // Mask 81 keeps bits 0, 4 and 6 of changed. The early return needs those to equal
                // exactly 16, bit 4 alone.
                if ((changed and 81) == 16 && composer.z()) {
                    composer.O()
                    return
                }
                G0_2.a(
                    state.j(),
                    androidx.compose.foundation.layout.a_2.i(
                        androidx.compose.foundation.layout.d_2.b(L0.l.b, 1.0f),
                        0.0f, 7f, 1
                    ),
                    0L,
                    0L,
                    OrdersTabRowSlots.indicator,
                    OrdersTabRowSlots.divider,
                    H0.k.b(1702988920, CardContentLambda(0, state as i0.d_2, pagerItems, scope), composer),
                    composer,
                    1794096
                )
            }
            else -> {
                if ((changed and 81) == 16 && composer.z()) {
                    composer.O()
                    return
                }
                G0_2.a(
                    state.j(),
                    androidx.compose.foundation.layout.a_2.i(
                        androidx.compose.foundation.layout.d_2.b(L0.l.b, 1.0f),
                        0.0f, 7f, 1
                    ),
                    0L,
                    0L,
                    WishlistTabRowSlots.indicator,
                    WishlistTabRowSlots.divider,
                    H0.k.b(-842624988, CardContentLambda(1, state as i0.d_2, pagerItems, scope), composer),
                    composer,
                    1794096
                )
            }
        }
	}
}
