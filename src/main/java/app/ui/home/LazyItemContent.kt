/*
 * Supplies two fixed lazy-list items as three-argument callbacks taking an item scope, a composer
 * in p2 and change bits in p3. Kind 0 emits a layout node around an X0_2.b call with the
 * top_notice string and NoticeColor; kind 1 makes one X0_2.b call with the newly_updated string,
 * HeaderColor and a modifier from androidx.compose.foundation.layout.a_2.k. The two shared
 * instances are noticeItem and headerItem.
 */
package app.ui.home

import app.ui.theme.AppColors
import com.quanolin.selneza.R
import kotlin.jvm.functions.Function3
import v0.X0_2
import v0.a1_2
import v0.b1_2

internal class LazyItemContent(private val kind: Int) :
    Function3<Any, Any, Int, Unit> {

    override fun invoke(p1: Any, p2: Any, p3: Int) {
        val composer = p2 as z0.p_2
        when (kind) {
            0 -> {
                val scope = p1 as androidx.compose.foundation.lazy.a_2
                // When bits 2, 4 and 8 of p3 are all clear, 4 or 2 is added depending on
                // composer.g(scope); p3 = 16 with g false gives 18.
                val changed = if (p3 and 14 == 0) p3 or (if (composer.g(scope)) 4 else 2) else p3
                // Mask 91 spans bits 1, 2, 8, 16 and 64, so 18 from the step above reaches
                // composer.z(), while 20 does not.
                if (changed and 91 == 18 && composer.z()) {
                    composer.O()
                } else {
                    val modifier = scope.a(0.5f)
                    val measurePolicy = e0.o_2.e(L0.b_2.e, false)
                    val keyHash = composer.P
                    val localMap = composer.n()
                    val materialized = L0.a_2.d(modifier, composer)
                    val factory = k1.i_2.b
                    // the layout node can only be emitted with the expected applier
                    if (composer.a !is z0.e_2) {
                        z0.d_2.D()
                        throw NullPointerException()
                    }
                    composer.X()
                    if (composer.O) composer.m(factory) else composer.g0()
                    z0.d_2.P(measurePolicy, k1.i_2.e, composer)
                    z0.d_2.P(localMap, k1.i_2.d, composer)
                    val setKeyHash = k1.i_2.f
                    // Runs when composer.O is true or composer.J() differs from the keyHash read
                    // from composer.P earlier.
                    if (composer.O || composer.J() != keyHash) {
                        Tc.a_2.p(keyHash, composer, keyHash, setKeyHash)
                    }
                    z0.d_2.P(materialized, k1.i_2.c, composer)
                    X0_2.b(
                        F.h.K(R.string.top_notice, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0,
                        false, 0, 0, null,
                        t1.H_2.a(
                            (composer.l(b1_2.a) as a1_2).k, AppColors.NoticeColor, 0L, null, null, 0L, null, 0, 0L,
                            null, null, 16777214
                        ),
                        composer, 0, 0, 65534
                    )
                    composer.q(true)
                }
            }

            else -> {
                // Mask 81 spans bits 1, 16 and 64: p3 = 16 or 48 reaches composer.z(), p3 = 17
                // does not.
                if (p3 and 81 == 16 && composer.z()) {
                    composer.O()
                } else {
                    val modifier = androidx.compose.foundation.layout.a_2.k(L0.l.b, 0f, 0f, 0f, 10, 7)
                    // No layout node wraps this call, and 48 rather than 0 goes in as the first
                    // trailing argument.
                    X0_2.b(
                        F.h.K(R.string.newly_updated, composer), modifier, 0L, 0L, null, null, null, 0L, null, null,
                        0L, 0, false, 0, 0, null,
                        t1.H_2.a(
                            (composer.l(b1_2.a) as a1_2).k, AppColors.HeaderColor, 0L, null, null, 0L, null, 0, 0L,
                            null, null, 16777214
                        ),
                        composer, 48, 0, 65532
                    )
                }
            }
        }
    }

    companion object {
        @JvmField
        val noticeItem: LazyItemContent = LazyItemContent(0)

        @JvmField
        val headerItem: LazyItemContent = LazyItemContent(1)
    }
}
