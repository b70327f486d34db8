package app.ui.content2

import S0.P_2
import app.ui.theme.Colors
import v0.M_2
import v0.X0_2
import v0.a1_2
import v0.b1_2

// kind 0: badge icon; kind 1 and 2: empty-list messages shown as a single lazy item
class IconLabelSlot(
    @JvmField val kind: Int,
) : (Any?, Any?, Any?) -> Any? {

    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
    ): Any? {
        // Kind 0 ignores p1. Kinds 1 and 2 cast p1 to the lazy item scope and differ only in the
        // string resource shown.
        when (kind) {
            0 -> {
                val composer = p2 as z0.p_2
                val changed = (p3 as Number).toInt()
                // Skipped only when the bits under 0x51 equal 16 and composer.z() is true.
                if ((changed and 0x51) == 16 && composer.z()) {
                    composer.O()
                } else {
                    // the vector is built once and cached in a static field
                    var icon = com.bumptech.glide.d_2.d
                    // The cache field is shared by every instance. The first composition to reach
                    // here builds the vector, and all later ones reuse it.
                    if (icon == null) {
                        val builder = Y0.e_2(
                            "Outlined.Notifications", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false,
                            96,
                        )
                        val fill = P_2(S0.t_2.b)
                        val path = Y0.g_2(0)
                        // Coordinates lie in the 24 by 24 space passed to the builder above.
                        path.h(12.0f, 22.0f)
                        path.c(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                        path.e(-4.0f)
                        path.c(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
                        path.a()
                        path.h(18.0f, 16.0f)
                        path.k(-5.0f)
                        path.c(0.0f, -3.07f, -1.63f, -5.64f, -4.5f, -6.32f)
                        path.f(13.5f, 4.0f)
                        path.c(0.0f, -0.83f, -0.67f, -1.5f, -1.5f, -1.5f)
                        path.i(-1.5f, 0.67f, -1.5f, 1.5f)
                        path.k(0.68f)
                        path.b(7.64f, 5.36f, 6.0f, 7.92f, 6.0f, 11.0f)
                        path.k(5.0f)
                        path.g(-2.0f, 2.0f)
                        path.k(1.0f)
                        path.e(16.0f)
                        path.k(-1.0f)
                        path.g(-2.0f, -2.0f)
                        path.a()
                        path.h(16.0f, 17.0f)
                        path.f(8.0f, 17.0f)
                        path.k(-6.0f)
                        path.c(0.0f, -2.48f, 1.51f, -4.5f, 4.0f, -4.5f)
                        path.i(4.0f, 2.02f, 4.0f, 4.5f)
                        path.k(6.0f)
                        path.a()
                        Y0.e_2.a(builder, path.a, fill)
                        icon = builder.b()
                        com.bumptech.glide.d_2.d = icon
                    }
                    M_2.b(icon, "Favorite", null, Colors.ACCENT, composer, 3120, 4)
                }
            }

            1 -> {
                val itemScope = p1 as androidx.compose.foundation.lazy.a_2
                val composer = p2 as z0.p_2
                val changed = (p3 as Number).toInt()
                // As in the nav bar, the bits under 0xe are filled with 4 or 2 from
                // composer.g(itemScope) only when none is set. dirty is then tested against 0x5b
                // == 18.
                val dirty = if ((changed and 0xe) == 0) {
                    changed or (if (composer.g(itemScope)) 4 else 2)
                } else {
                    changed
                }
                if ((dirty and 0x5b) == 18 && composer.z()) {
                    composer.O()
                } else {
                    // The box modifier comes from the item scope, so the message is laid out
                    // within that lazy item.
                    val boxModifier = androidx.compose.foundation.lazy.a_2.b(itemScope)
                    val boxPolicy = e0.o_2.e(L0.b_2.e, false)
                    val boxHash = composer.P
                    val boxLocals = composer.n()
                    val boxNodeModifier = L0.a_2.d(boxModifier, composer)
                    val nodeFactory = k1.i_2.b
                    // Only one node is opened here, so the type of composer.a is checked inline
                    // rather than stored.
                    if (composer.a !is z0.e_2) {
                        z0.d_2.D()
                        throw NullPointerException()
                    }
                    composer.X()
                    if (composer.O) {
                        composer.m(nodeFactory)
                    } else {
                        composer.g0()
                    }
                    z0.d_2.P(boxPolicy, k1.i_2.e, composer)
                    z0.d_2.P(boxLocals, k1.i_2.d, composer)
                    val setCompositeKeyHash = k1.i_2.f
                    if (composer.O || composer.J() != boxHash) {
                        Tc.a_2.p(boxHash, composer, boxHash, setCompositeKeyHash)
                    }
                    z0.d_2.P(boxNodeModifier, k1.i_2.c, composer)
                    X0_2.b(
                        F.h.K(2131952094, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0,
                        0, null,
                        t1.H_2.a(
                            (composer.l(b1_2.a) as a1_2).k, Colors.HINT, 0L, null, null, 0L, null, 0, 0L, null,
                            null, 16777214,
                        ),
                        composer, 0, 0, 65534,
                    )
                    // This single q(true) closes the one box opened above.
                    composer.q(true)
                }
            }

            else -> {
                val itemScope = p1 as androidx.compose.foundation.lazy.a_2
                val composer = p2 as z0.p_2
                val changed = (p3 as Number).toInt()
                val dirty = if ((changed and 0xe) == 0) {
                    changed or (if (composer.g(itemScope)) 4 else 2)
                } else {
                    changed
                }
                if ((dirty and 0x5b) == 18 && composer.z()) {
                    composer.O()
                } else {
                    val boxModifier = androidx.compose.foundation.lazy.a_2.b(itemScope)
                    val boxPolicy = e0.o_2.e(L0.b_2.e, false)
                    val boxHash = composer.P
                    val boxLocals = composer.n()
                    val boxNodeModifier = L0.a_2.d(boxModifier, composer)
                    val nodeFactory = k1.i_2.b
                    if (composer.a !is z0.e_2) {
                        z0.d_2.D()
                        throw NullPointerException()
                    }
                    composer.X()
                    if (composer.O) {
                        composer.m(nodeFactory)
                    } else {
                        composer.g0()
                    }
                    z0.d_2.P(boxPolicy, k1.i_2.e, composer)
                    z0.d_2.P(boxLocals, k1.i_2.d, composer)
                    val setCompositeKeyHash = k1.i_2.f
                    if (composer.O || composer.J() != boxHash) {
                        Tc.a_2.p(boxHash, composer, boxHash, setCompositeKeyHash)
                    }
                    z0.d_2.P(boxNodeModifier, k1.i_2.c, composer)
                    // Same layout as kind 1; only the string resource differs.
                    X0_2.b(
                        F.h.K(2131952095, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0,
                        0, null,
                        t1.H_2.a(
                            (composer.l(b1_2.a) as a1_2).k, Colors.HINT, 0L, null, null, 0L, null, 0, 0L, null,
                            null, 16777214,
                        ),
                        composer, 0, 0, 65534,
                    )
                    composer.q(true)
                }
            }
        }
        return Unit
    }

    /**
     * Instances carry only kind, so one shared instance per kind serves every caller.
     */
    companion object {

        @JvmField
        val favoriteIcon: IconLabelSlot = IconLabelSlot(0)

        @JvmField
        val headerItem: IconLabelSlot = IconLabelSlot(1)

        @JvmField
        val footerItem: IconLabelSlot = IconLabelSlot(2)
    }
}
