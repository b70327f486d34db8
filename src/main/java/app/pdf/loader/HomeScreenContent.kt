package app.pdf.loader

import L0.l
import S0.t_2
import android.content.Context
import app.ui.components.BackButton
import app.ui.home.HomeActionClick
import app.ui.home.HomeActionIcons
import com.quanolin.selneza.ui.nav.Home
import e0.U_2
import e0.j_2
import j4.F_2
import k1.i_2
import kotlin.jvm.functions.Function2
import z0.W_2
import z0.p_2

// Mode 0 shows the navigation content while the state is false;
// mode 1 shows the home actions on the home route and a back button elsewhere.
class HomeScreenContent : Function2<p_2, Int, Unit> {
    /**
     * Fixed by the constructor used. It picks the branch in invoke and decides how holder is cast.
     */
    val mode: Int
    val navController: F_2
    val screenName: String
    /**
     * Holds the W_2 state in mode 0 and the Context in mode 1. invoke casts it according to mode.
     */
    val holder: Any

    constructor(navController: F_2, screenName: String, hiddenState: W_2<*>) {
        this.mode = 0
        this.navController = navController
        this.screenName = screenName
        this.holder = hiddenState
    }

    constructor(screenName: String, navController: F_2, context: Context) {
        this.mode = 1
        this.screenName = screenName
        this.navController = navController
        this.holder = context
    }

    override fun invoke(composer: p_2, changed: Int) {
        when (mode) {
            0 -> {
                if ((changed and 0xb) == 2 && composer.z()) {
                    composer.O()
                } else if (!((holder as W_2<*>).value as Boolean)) {
                    F.h.a(null, navController, screenName, null, composer, 64, 9)
                }
            }
            else -> {
                if ((changed and 0xb) == 2 && composer.z()) {
                    composer.O()
                } else {
                    // screenName must equal the Home class name, not some other route label, for
                    // the home actions to appear.
                    val homeRoute = Home.javaClass.name
                    if (screenName == homeRoute) {
                        composer.T(-318860236)
                        val centerVertically = L0.b_2.m0
                        val companion = l.b
                        val measurePolicy = U_2.a(j_2.a, centerVertically, composer, 48)
                        val compositeKey = composer.P
                        val localMap = composer.n()
                        val materialized = L0.a_2.d(companion, composer)
                        val constructor = i_2.b
                        // Emit the row's layout node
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
                        // Both icons are 24f wide with a 5f spacer between them. HomeActionClick
                        // gets index 0 for the leading icon and 1 for the trailing one.
                        val iconSize = 24f
                        val leadingModifier = androidx.compose.foundation.layout.d_2.g(companion, iconSize)
                        val context = holder as Context
                        v0.h0_2.d(
                            HomeActionClick(context, 0), leadingModifier, false, null, null,
                            HomeActionIcons.leadingIcon, composer, 196656, 28,
                        )
                        e0.c_2.b(androidx.compose.foundation.layout.d_2.j(companion, 5f), composer)
                        val trailingModifier = androidx.compose.foundation.layout.d_2.g(companion, iconSize)
                        v0.h0_2.d(
                            HomeActionClick(context, 1), trailingModifier, false, null, null,
                            HomeActionIcons.trailingIcon, composer, 196656, 28,
                        )
                        // Only the home branch makes this composer.q(true) call. The
                        // composer.q(false) below is shared by both branches and follows each
                        // branch's composer.T call.
                        composer.q(true)
                    } else {
                        composer.T(-317292101)
                        val tint = t_2.d
                        BackButton(navController, tint, composer, 56, 0)
                    }
                    composer.q(false)
                }
            }
        }
    }
}
