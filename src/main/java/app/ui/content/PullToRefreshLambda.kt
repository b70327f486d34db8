package app.ui.content

import S0.P_2
import androidx.compose.foundation.BorderModifierNodeElement
import androidx.compose.foundation.layout.FillElement
import app.theme.AppColors
import kotlinx.coroutines.CoroutineScope

/** Content of the pull-to-refresh box: a column with the tabs card above the orders pager. */
class PullToRefreshLambda(
    pagerState: i0.d_2,
    val pagerItems: List<*>,
    val scope: CoroutineScope,
    val state: j4.F_2,
    val onRefresh: ContentViewModel,
    val isLoading: z0.W_2,
    val activeOrders: z0.W_2,
    val pastOrders: z0.W_2
) : (e0.s_2, z0.p_2, Int) -> Unit {
    val pagerState: i0.F_2 = pagerState

	override fun invoke(pullToRefreshBoxScope: e0.s_2, composer: z0.p_2, changed: Int) {
		// Mask 81 keeps bits 0, 4 and 6 of changed. The early return needs them to equal 16, with
		// only bit 4 set.
		if ((changed and 81) == 16 && composer.z()) {
			composer.O()
			return
		}
		val modifierCompanion = L0.l.b
		val fill: FillElement = androidx.compose.foundation.layout.d_2.c
		val columnMeasurePolicy = e0.u_2.a(e0.j_2.c, L0.b_2.o0, composer, 0)
		val compositeKeyHash = composer.P
		val currentCompositionLocalMap = composer.n()
		val materializedModifier = L0.a_2.d(fill, composer)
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
		z0.d_2.P(columnMeasurePolicy, k1.i_2.e, composer)
		z0.d_2.P(currentCompositionLocalMap, k1.i_2.d, composer)
		val setCompositeKeyHashCode = k1.i_2.f
		if (composer.O || composer.J() != compositeKeyHash) {
			Tc.a_2.p(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHashCode)
		}
		z0.d_2.P(materializedModifier, k1.i_2.c, composer)
		val paddedModifier = androidx.compose.foundation.layout.a_2.i(modifierCompanion, 20f, 0.0f, 2)
		val borderWidth = 1f
		val borderColor = AppColors.cardBorder
		// The border and the card use different arguments, 12 and 16, so their outlines are not
		// built alike.
		val borderShape = l0.e_2.a(12)
		val borderBrush = P_2(borderColor)
		val cardModifier = paddedModifier.j(BorderModifierNodeElement(borderWidth, borderBrush, borderShape))
		val cardColors = v0.h0_2.e(S0.t_2.d, composer, 6)
		val cardShape = l0.e_2.a(16)
		// borderWidth is reused here, so changing the border width also changes this value.
		val cardElevation = v0.h0_2.f(62, borderWidth)
		// The cast always succeeds, because the constructor accepts only an i0.d_2.
		val currentPagerState = pagerState as i0.d_2
		v0.h0_2.b(cardModifier, cardShape, cardColors, cardElevation, null,
			H0.k.b(-1559208224, CardLambda(0, currentPagerState, pagerItems, scope), composer), composer, 196608, 16)
		val pagerModifier = e0.x_2.a(modifierCompanion, 1.0f)
		// onRefresh is handed to each page as its onAction.
		val pageContent = H0.k.b(145223696, PagerContentLambda(state, onRefresh, isLoading, activeOrders, pastOrders), composer)
		a.a_2.c(currentPagerState, pagerModifier, null, null, 0, 0.0f, null, null, false, false, null, null, null, pageContent,
			composer, 0, 3072, 8188)
		composer.q(true)
	}
}
