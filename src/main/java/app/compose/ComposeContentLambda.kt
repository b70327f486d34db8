package app.compose

import L0.l
import androidx.compose.foundation.layout.VerticalAlignElement
import app.notifications.NotificationViewModel
import app.ui.content2.FileCallbackLambda
import app.ui.content2.FileCardSingletons
import app.ui.content2.FileComposableLambda
import app.ui.graph.AppNavGraph
import app.ui.home.HomeViewModel
import app.ui.theme.AppColors
import app.ui.util.FutureResults
import com.quanolin.selneza.data.remote.model.api.File
import com.quanolin.selneza.ui.nav.Home
import e0.O_2
import e0.U_2
import e0.W_2
import e0.x_2
import j4.F_2
import k1.i_2
import key.event.RetryHost
import v0.X0_2
import v0.a1_2
import v0.b1_2
import z0.e_2
import z0.p_2

/** Composable content lambda; kind selects which part of the screen it renders. */
class ComposeContentLambda(
    val contentHolder: Any?,
    val dataHolder: Any?,
    val extraHolder: Any?,
    val kind: Int,
) : (Any?, Any?, Any?) -> Any? {
    /**
     * Argument order differs from field order: retryHost goes to contentHolder and navController
     * to dataHolder, and kind 1 casts them back the same way.
     */
    constructor(navController: F_2, retryHost: RetryHost, notifications: NotificationViewModel) : this(retryHost, navController, notifications, 1)
    /**
     * route goes to contentHolder, navController to dataHolder and extra to extraHolder, matching
     * the casts in kind 2.
     */
    constructor(route: String, extra: Int?, navController: F_2) : this(route, navController, extra, 2)

    /**
     * kind 0 calls AppNavGraph.navHost, 1 lays out one padded child, 2 is gated on the route, and
     * any other kind draws a file card. Every branch reads its changed bits from p3 as a Number
     * and returns Unit.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (kind) {
            0 -> {
                val padding = p1 as O_2
                val composer = p2 as p_2
                var changed = (p3 as Number).toInt()
                // When the bits under mask 14 are all zero, they get 4 or 2 from
                // composer.g(padding). For example, changed 0 becomes 2 or 4, and since neither
                // masked with 91 equals 18, the body then always runs.
                if ((changed and 14) == 0) changed = changed or if (composer.g(padding)) 4 else 2
                if ((changed and 91) != 18 || !composer.z()) {
                    val navController = dataHolder as F_2
                    val secondNavController = extraHolder as F_2
                    // Shifting left 3 and masking with 112 moves the padding bits three places up:
                    // changed 4 gives 32, and or-ing with 0x1200 yields 0x1220.
                    AppNavGraph.navHost(contentHolder as HomeViewModel, padding, navController, secondNavController, composer, (changed shl 3 and 112) or 0x1200)
                } else {
                    composer.O()
                }
                return Unit
            }
            1 -> {
                val padding = p1 as O_2
                val composer = p2 as p_2
                var changed = (p3 as Number).toInt()
                if ((changed and 14) == 0) changed = changed or if (composer.g(padding)) 4 else 2
                // Same changed-bit handling as kind 0.
                if ((changed and 91) != 18 || !composer.z()) {
                    val modifier = androidx.compose.foundation.layout.a_2.f(androidx.compose.foundation.layout.d_2.c, padding)
                    val measurePolicy = e0.o_2.e(L0.b_2.e, false)
                    val compositeKeyHash = composer.P
                    val localMap = composer.n()
                    val materialized = L0.a_2.d(modifier, composer)
                    val factory = i_2.b
                    if (composer.a !is e_2) {
                        z0.d_2.D()
                    }
                    composer.X()
                    if (composer.O) composer.m(factory) else composer.g0()
                    z0.d_2.P(measurePolicy, i_2.e, composer)
                    z0.d_2.P(localMap, i_2.d, composer)
                    val setHash = i_2.f
                    if (composer.O || composer.J() != compositeKeyHash) Tc.a_2.p(compositeKeyHash, composer, compositeKeyHash, setHash)
                    z0.d_2.P(materialized, i_2.c, composer)
                    com.bumptech.glide.d_2.a(dataHolder as F_2, contentHolder as RetryHost, extraHolder as NotificationViewModel, composer, 584)
                    composer.q(true)
                } else {
                    composer.O()
                }
                return Unit
            }
            2 -> {
                val scope = p1 as W_2
                val composer = p2 as p_2
                val changed = (p3 as Number).toInt()
                // Kinds 2 and above test mask 81 against 16 and never fill in the low bits from
                // p1.
                if ((changed and 81) != 16 || !composer.z()) {
                    val homeRoute = Home.javaClass.name
                    val route = contentHolder as String
                    // Only a route equal to Home.javaClass.name renders anything; a null extra
                    // counts as 0.
                    if (route == homeRoute) {
                        FutureResults.notificationsAction(extraHolder as Int? ?: 0, dataHolder as F_2, composer, 64)
                    }
                } else {
                    composer.O()
                }
                return Unit
            }
            else -> {
                // Builds one row: an icon card, a text column with title, description and size,
                // then an actions column with the favourite button and a second icon button.
                val cardScope = p1 as x_2
                val composer = p2 as p_2
                val changed = (p3 as Number).toInt()
                if ((changed and 81) != 16 || !composer.z()) {
                    val centerVertically = L0.b_2.m0
                    val modifier = l.b
                    val fillMaxSize = androidx.compose.foundation.layout.d_2.c
                    val arrangement = e0.j_2.a
                    val rowPolicy = U_2.a(arrangement, centerVertically, composer, 48)
                    val rowHash = composer.P
                    val rowLocals = composer.n()
                    val rowModifier = L0.a_2.d(fillMaxSize, composer)
                    val factory = i_2.b
                    // Read once and reused by all four node setups below.
                    val hasApplier = composer.a is e_2
                    if (!hasApplier) {
                        z0.d_2.D()
                    }
                    composer.X()
                    if (composer.O) composer.m(factory) else composer.g0()
                    val setMeasurePolicy = i_2.e
                    z0.d_2.P(rowPolicy, setMeasurePolicy, composer)
                    val setLocals = i_2.d
                    z0.d_2.P(rowLocals, setLocals, composer)
                    val setHash = i_2.f
                    if (composer.O || composer.J() != rowHash) Tc.a_2.p(rowHash, composer, rowHash, setHash)
                    val setModifier = i_2.c
                    z0.d_2.P(rowModifier, setModifier, composer)
                    val rowScope = W_2.a
                    val shape = l0.e_2.a(6)
                    val file = contentHolder as File
                    v0.h0_2.b(
                        androidx.compose.foundation.layout.a_2.i(modifier, 12, 0f, 2),
                        shape,
                        null,
                        v0.h0_2.f(62, 3),
                        null,
                        H0.k.b(-1633768990, FileComposableLambda(file, 1), composer),
                        composer,
                        196614,
                        20,
                    )
                    val columnModifier = W_2.a(rowScope, modifier).j(VerticalAlignElement(centerVertically))
                    val columnPolicy = e0.u_2.a(e0.j_2.e, L0.b_2.o0, composer, 54)
                    val columnHash = composer.P
                    val columnLocals = composer.n()
                    val columnMaterialized = L0.a_2.d(columnModifier, composer)
                    if (!hasApplier) {
                        z0.d_2.D()
                    }
                    composer.X()
                    if (composer.O) composer.m(factory) else composer.g0()
                    z0.d_2.P(columnPolicy, setMeasurePolicy, composer)
                    z0.d_2.P(columnLocals, setLocals, composer)
                    if (composer.O || composer.J() != columnHash) Tc.a_2.p(columnHash, composer, columnHash, setHash)
                    z0.d_2.P(columnMaterialized, setModifier, composer)
                    // A null title or description shows as an empty string rather than failing.
                    val title = file.title
                    val typographyKey = b1_2.a
                    val textColor = AppColors.textColor
                    X0_2.b(
                        title ?: "",
                        null,
                        0L,
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        1,
                        0,
                        null,
                        t1.H_2.a((composer.l(typographyKey) as a1_2).k, textColor, 0L, null, null, 0L, null, 0, 0L, null, null, 16777214),
                        composer,
                        0,
                        3072,
                        57342,
                    )
                    val description = file.description
                    X0_2.b(
                        description ?: "",
                        null,
                        0L,
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        1,
                        0,
                        null,
                        t1.H_2.a((composer.l(typographyKey) as a1_2).k, textColor, 0L, null, null, 0L, null, 0, 0L, null, null, 16777214),
                        composer,
                        0,
                        3072,
                        57342,
                    )
                    e0.c_2.b(androidx.compose.foundation.layout.d_2.c(modifier, 5), composer)
                    val sizeRowModifier = androidx.compose.foundation.layout.d_2.k(modifier, centerVertically, 2)
                    val sizeRowPolicy = U_2.a(arrangement, L0.b_2.l0, composer, 0)
                    val sizeRowHash = composer.P
                    val sizeRowLocals = composer.n()
                    val sizeRowMaterialized = L0.a_2.d(sizeRowModifier, composer)
                    if (!hasApplier) {
                        z0.d_2.D()
                    }
                    composer.X()
                    if (composer.O) composer.m(factory) else composer.g0()
                    z0.d_2.P(sizeRowPolicy, setMeasurePolicy, composer)
                    z0.d_2.P(sizeRowLocals, setLocals, composer)
                    if (composer.O || composer.J() != sizeRowHash) Tc.a_2.p(sizeRowHash, composer, sizeRowHash, setHash)
                    z0.d_2.P(sizeRowMaterialized, setModifier, composer)
                    // The size is shown as the number, one space, then a localized string.
                    X0_2.b(
                        file.size.toString() + " " + F.h.K(2131951988, composer),
                        null,
                        0L,
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        t1.H_2.a((composer.l(typographyKey) as a1_2).k, AppColors.secondaryTextColor, AppNavGraph.textUnit(12), null, null, 0L, null, 0, 0L, null, null, 16777212),
                        composer,
                        0,
                        0,
                        65534,
                    )
                    // The q(true) calls pair with the node setups in reverse order. These two
                    // follow the size row and text column; the last two follow the actions column
                    // and outer row.
                    composer.q(true)
                    composer.q(true)
                    val actionsModifier = androidx.compose.foundation.layout.d_2.c(modifier, 120)
                    val actionsPolicy = e0.u_2.a(e0.j_2.f, L0.b_2.p0, composer, 54)
                    val actionsHash = composer.P
                    val actionsLocals = composer.n()
                    val actionsMaterialized = L0.a_2.d(actionsModifier, composer)
                    if (!hasApplier) {
                        z0.d_2.D()
                    }
                    composer.X()
                    if (composer.O) composer.m(factory) else composer.g0()
                    z0.d_2.P(actionsPolicy, setMeasurePolicy, composer)
                    z0.d_2.P(actionsLocals, setLocals, composer)
                    if (composer.O || composer.J() != actionsHash) Tc.a_2.p(actionsHash, composer, actionsHash, setHash)
                    z0.d_2.P(actionsMaterialized, setModifier, composer)
                    // Only the Function1 shape is checked here; a wrong parameter type fails only
                    // when the callback is invoked.
                    @Suppress("UNCHECKED_CAST") val fn = dataHolder as Function1<File, Any?>
                    // A null isFavourite counts as not favourite.
                    FutureResults.favouriteButton(
                        file.isFavourite == true,
                        FileCallbackLambda(fn, file, 3),
                        composer,
                        0,
                    )
                    // Same unchecked cast, for the second button's callback.
                    @Suppress("UNCHECKED_CAST") val fn2 = extraHolder as Function1<File, Any?>
                    v0.h0_2.d(
                        FileCallbackLambda(fn2, file, 4),
                        null,
                        false,
                        null,
                        null,
                        FileCardSingletons.iconButtonContent,
                        composer,
                        196608,
                        30,
                    )
                    composer.q(true)
                    composer.q(true)
                } else {
                    composer.O()
                }
                return Unit
            }
        }
    }
}
