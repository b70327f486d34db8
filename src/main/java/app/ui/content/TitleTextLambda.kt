package app.ui.content

import app.theme.AppColors
import v0.X0_2
import v0.a1_2
import v0.b1_2

/**
 * Tab title: a box holding the title text, drawn in the highlight color
 * while its page is the pager's current one.
 */
class TitleTextLambda(
    state: i0.d_2,
    val selectedIndex: Int,
    val title: String,
    val kind: Int
) : (z0.p_2, Int) -> Unit {
    val state: i0.F_2 = state

	override fun invoke(composer: z0.p_2, changed: Int) {
		// Mask 11 keeps bits 0, 1 and 3 of changed, so the early return needs exactly bit 1 of
		// those set and composer.z() to be true.
		if ((changed and 11) == 2 && composer.z()) {
			composer.O()
			return
		}
		val alignment = L0.b_2.e
		val modifierCompanion = L0.l.b
		val measurePolicy = e0.o_2.e(alignment, false)
		val compositeKeyHash = composer.P
		val localMap = composer.n()
		val materializedModifier = L0.a_2.d(modifierCompanion, composer)
		val nodeFactory = k1.i_2.b
		if (composer.a !is z0.e_2) {
			z0.d_2.D()
		}
		composer.X()
		if (composer.O) {
			composer.m(nodeFactory)
		} else {
			composer.g0()
		}
		z0.d_2.P(measurePolicy, k1.i_2.e, composer)
		z0.d_2.P(localMap, k1.i_2.d, composer)
		val setCompositeKeyHash = k1.i_2.f
		if (composer.O || composer.J() != compositeKeyHash) {
			Tc.a_2.p(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
		}
		z0.d_2.P(materializedModifier, k1.i_2.c, composer)
        val typography = (composer.l(b1_2.a) as a1_2).k
        // Only the tab whose selectedIndex equals state.j() gets S0.t_2.d; every other tab uses
        // AppColors.inactiveTabText.
        val color = if (state.j() == selectedIndex) {
            S0.t_2.d
        } else {
            AppColors.inactiveTabText
        }
        X0_2.b(title, null, color, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, typography, composer, 0, 0,
            65530)
		composer.q(true)
	}
}
