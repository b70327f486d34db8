package app.ui.content2

import androidx.compose.foundation.layout.VerticalAlignElement
import app.ui.actions.ClickAction
import app.ui.components.FavoriteButton
import app.ui.theme.Colors
import com.quanolin.selneza.data.remote.model.api.File
import com.quanolin.selneza.ui.nav.Home
import com.quanolin.selneza.ui.nav.Orders
import com.quanolin.selneza.ui.nav.ProfileRoot
import com.quanolin.selneza.ui.nav.WishList
import e0.U_2
import e0.W_2
import t1.H_2
import v0.S_2
import v0.X0_2
import v0.a0_2
import v0.a1_2
import v0.b1_2

// kind 0: items of the bottom navigation bar; any other kind: content of a file card
class NavBarCardLambda(
    @JvmField val arg: Any?,
    @JvmField val onItemSelected: (Any?) -> Any?,
    @JvmField val kind: Int,
) : (Any?, Any?, Any?) -> Any? {

    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
    ): Any? {
        // kind selects the layout. p1 is read only for kind 0, and both branches cast p2 to z0.p_2
        // and p3 to a Number holding the change bits.
        when (kind) {
            0 -> {
                var navRoute: String? = null
                val rowScope = p1 as W_2
                val composer = p2 as z0.p_2
                var changed = (p3 as Number).toInt()
                // When no bit under mask 0xe is set, those bits are filled with 4 or 2 depending
                // on composer.g(rowScope), so the check below has a value for rowScope.
                if ((changed and 0xe) == 0) {
                    changed = changed or (if (composer.g(rowScope)) 4 else 2)
                }
                // The body is skipped only when the bits under 0x5b equal exactly 18 (0b0010010)
                // and composer.z() is true. Any other pattern composes every item.
                if ((changed and 0x5b) == 18 && composer.z()) {
                    composer.O()
                } else {
                    val navController = arg as j4.F_2
                    // A null back stack entry or destination leaves navRoute null, so no item is
                    // selected.
                    val currentBackStack =
                        z0.d_2.q(navController.E, null, null, composer, 48, 2).getValue() as j4.l?
                    if (currentBackStack != null) {
                        val destination = currentBackStack.b
                        if (destination != null) {
                            navRoute = destination.Y
                        }
                    }

                    val bottomNavItems = listOf(
                        NavItem(2131231071, F.h.K(2131951873, composer), Home),
                        NavItem(2131231234, F.h.K(2131952085, composer), Orders),
                        NavItem(2131231021, F.h.K(2131952217, composer), WishList),
                        NavItem(2131231229, F.h.K(2131952114, composer), ProfileRoot),
                    )

                    // Items are matched by comparing navRoute with the fully qualified class name
                    // of their route object.
                    for (bottomNavItem in bottomNavItems) {
                        if (navRoute == bottomNavItem.route.javaClass.name) {
                            // This runs while composing. onItemSelected gets the matching label
                            // again on every pass through this loop, not only when the route
                            // changes.
                            onItemSelected(bottomNavItem.label)
                        }

                        var selectedColor = Colors.NAV_SELECTED
                        var unselectedColor = Colors.NAV_UNSELECTED
                        var indicatorColor = S0.t_2.g
                        val disabledColor = S0.t_2.h_2
                        val colorScheme = composer.l(v0.C_2.a) as v0.A_2
                        // The default colors are built once per scheme and stored back in
                        // colorScheme.N. Later items and later passes reuse them.
                        var defaults = colorScheme.N
                        if (defaults == null) {
                            val activeKey = y0.h.e
                            val inactiveKey = y0.h.f
                            // Entries follow the S_2 order used below: selected icon, selected
                            // text, indicator, unselected icon and unselected text. The last two
                            // are disabled icon and text at 38% alpha of the active and inactive
                            // colors.
                            defaults = S_2(
                                v0.C_2.c(colorScheme, 15),
                                v0.C_2.c(colorScheme, 18),
                                v0.C_2.c(colorScheme, 32),
                                v0.C_2.c(colorScheme, activeKey),
                                v0.C_2.c(colorScheme, inactiveKey),
                                S0.t_2.b(0.38f, v0.C_2.c(colorScheme, activeKey)),
                                S0.t_2.b(0.38f, v0.C_2.c(colorScheme, inactiveKey)),
                            )
                            colorScheme.N = defaults
                        }

                        // 16L marks an unspecified color, which falls back to the scheme defaults
                        val selectedIconColor = if (selectedColor != 16L) selectedColor else defaults.a
                        // selectedIconColor must be taken before this reassignment. Swapping the
                        // two would give the icon defaults.b instead of defaults.a.
                        if (selectedColor == 16L) {
                            selectedColor = defaults.b
                        }
                        if (indicatorColor == 16L) {
                            indicatorColor = defaults.c
                        }
                        val unselectedIconColor = if (unselectedColor != 16L) unselectedColor else defaults.d
                        if (unselectedColor == 16L) {
                            unselectedColor = defaults.e
                        }
                        // disabledColor is never reassigned, so both disabled colors fall back
                        // together.
                        val disabledIconColor = if (disabledColor != 16L) disabledColor else defaults.f
                        val disabledTextColor = if (disabledColor != 16L) disabledColor else defaults.g

                        val colors = S_2(
                            selectedIconColor,
                            selectedColor,
                            indicatorColor,
                            unselectedIconColor,
                            unselectedColor,
                            disabledIconColor,
                            disabledTextColor,
                        )

                        // The item is selected only when its route class name equals navRoute. The
                        // last argument keeps only the rowScope bits and adds fixed bits: changed
                        // 0x16 gives (0x16 and 0xe) or 0x180c00 = 0x180c06.
                        a0_2.b(
                            rowScope,
                            navRoute == bottomNavItem.route.javaClass.name,
                            ClickAction(6, navController, bottomNavItem),
                            H0.k.b(1036677476, NavItemIcon(bottomNavItem, 0), composer),
                            null,
                            false,
                            H0.k.b(628595585, NavItemIcon(bottomNavItem, 1), composer),
                            false,
                            colors,
                            null,
                            composer,
                            changed and 0xe or 0x180c00,
                        )
                    }
                }
            }

            else -> {
                val composer = p2 as z0.p_2
                val changed = (p3 as Number).toInt()
                // For the card the skip test uses mask 0x51 and needs exactly 16 (0b0010000). p1
                // is never read.
                if ((changed and 0x51) == 16 && composer.z()) {
                    composer.O()
                } else {
                    val centerVertically = L0.b_2.m0
                    val modifier = L0.l.b
                    val rowModifier = androidx.compose.foundation.layout.d_2.b(modifier, 1.0f)
                    val startArrangement = e0.j_2.a
                    val rowPolicy = U_2.a(startArrangement, centerVertically, composer, 48)
                    // rowHash is read from composer.P before the node opens, and later compared
                    // with composer.J().
                    val rowHash = composer.P
                    val rowLocals = composer.n()
                    val rowNodeModifier = L0.a_2.d(rowModifier, composer)
                    val nodeFactory = k1.i_2.b
                    // Every node below requires composer.a to be a z0.e_2. The test runs once and
                    // is rechecked before each node, which throws before that node is opened.
                    val hasApplier = composer.a is z0.e_2
                    if (!hasApplier) {
                        z0.d_2.D()
                        throw NullPointerException()
                    }
                    composer.X()
                    // composer.O chooses between passing nodeFactory to composer.m and calling
                    // g0(). The same flag also forces the hash write below.
                    if (composer.O) {
                        composer.m(nodeFactory)
                    } else {
                        composer.g0()
                    }
                    val setMeasurePolicy = k1.i_2.e
                    z0.d_2.P(rowPolicy, setMeasurePolicy, composer)
                    val setLocals = k1.i_2.d
                    z0.d_2.P(rowLocals, setLocals, composer)
                    val setCompositeKeyHash = k1.i_2.f
                    // The key hash is written when composer.O is set, or when composer.J() no
                    // longer matches the value read before the node was opened.
                    if (composer.O || composer.J() != rowHash) {
                        Tc.a_2.p(rowHash, composer, rowHash, setCompositeKeyHash)
                    }
                    val setModifier = k1.i_2.c
                    z0.d_2.P(rowNodeModifier, setModifier, composer)

                    val rowScope = W_2.a
                    val iconShape = l0.e_2.a(8)
                    val iconModifier = androidx.compose.foundation.layout.a_2.i(modifier, 12f, 0.0f, 2)
                    val cardDefaults = v0.h0_2.f(62, 3)
                    // For every kind other than 0, arg must be a File; any other type fails this
                    // cast.
                    val file = arg as File
                    v0.h0_2.b(
                        iconModifier,
                        iconShape,
                        null,
                        cardDefaults,
                        null,
                        H0.k.b(31666448, FileIcon(file, 0), composer),
                        composer,
                        196614,
                        20,
                    )

                    // title and page count column
                    val columnModifier = W_2.a(
                        rowScope,
                        androidx.compose.foundation.layout.a_2.k(modifier, 20f, 0.0f, 0.0f, 0.0f, 14),
                    ).j(VerticalAlignElement(centerVertically))
                    // The column uses the same open sequence as the row above, reusing hasApplier,
                    // nodeFactory and the setters.
                    val columnPolicy = e0.u_2.a(e0.j_2.e, L0.b_2.o0, composer, 54)
                    val columnHash = composer.P
                    val columnLocals = composer.n()
                    val columnNodeModifier = L0.a_2.d(columnModifier, composer)
                    if (!hasApplier) {
                        z0.d_2.D()
                        throw NullPointerException()
                    }
                    composer.X()
                    if (composer.O) {
                        composer.m(nodeFactory)
                    } else {
                        composer.g0()
                    }
                    z0.d_2.P(columnPolicy, setMeasurePolicy, composer)
                    z0.d_2.P(columnLocals, setLocals, composer)
                    if (composer.O || composer.J() != columnHash) {
                        Tc.a_2.p(columnHash, composer, columnHash, setCompositeKeyHash)
                    }
                    z0.d_2.P(columnNodeModifier, setModifier, composer)

                    val title = file.title
                    // A null title still composes the text, just with no characters.
                    val titleText = title ?: ""
                    val typographyLocal = b1_2.a
                    val bodyStyle = (composer.l(typographyLocal) as a1_2).k
                    val textColor = Colors.TEXT
                    val titleStyle = H_2.a(bodyStyle, textColor, 0L, null, null, 0L, null, 0, 0L, null, null, 16777214)
                    X0_2.b(
                        titleText, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 1, 0, null,
                        titleStyle, composer, 0, 3072, 57342,
                    )

                    val smallPadding = 5f
                    val largePadding = 10f
                    val pagesRowModifier =
                        androidx.compose.foundation.layout.a_2.k(modifier, 0.0f, smallPadding, 0.0f, largePadding, 5)
                    val pagesRowPolicy = U_2.a(startArrangement, centerVertically, composer, 48)
                    val pagesRowHash = composer.P
                    val pagesRowLocals = composer.n()
                    val pagesRowNodeModifier = L0.a_2.d(pagesRowModifier, composer)
                    if (!hasApplier) {
                        z0.d_2.D()
                        throw NullPointerException()
                    }
                    composer.X()
                    if (composer.O) {
                        composer.m(nodeFactory)
                    } else {
                        composer.g0()
                    }
                    z0.d_2.P(pagesRowPolicy, setMeasurePolicy, composer)
                    z0.d_2.P(pagesRowLocals, setLocals, composer)
                    if (composer.O || composer.J() != pagesRowHash) {
                        Tc.a_2.p(pagesRowHash, composer, pagesRowHash, setCompositeKeyHash)
                    }
                    z0.d_2.P(pagesRowNodeModifier, setModifier, composer)

                    U6.e_2.a(E.e_2.u(2131231222, composer), "pages", null, null, null, 0.0f, null, composer, 56, 124)
                    val sizeModifier =
                        androidx.compose.foundation.layout.a_2.k(modifier, smallPadding, 0.0f, 0.0f, 0.0f, 14)
                    // The size is followed by a space and the string resource text. For example, a
                    // size of 120 becomes "120 " plus that text.
                    val sizeText = "${file.size} ${F.h.K(2131952100, composer)}"
                    val sizeStyle = H_2.a(
                        (composer.l(typographyLocal) as a1_2).k, textColor, G4.u_2.t(12), null, null, 0L, null, 0,
                        0L, null, null, 16777212,
                    )
                    X0_2.b(
                        sizeText, sizeModifier, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        sizeStyle, composer, 48, 0, 65532,
                    )
                    // Each opened node needs one q(true). These two end the pages row and then the
                    // title column, so the actions column below sits in the outer row.
                    composer.q(true)
                    composer.q(true)

                    // favourite toggle and "open" label column
                    val actionsModifier = androidx.compose.foundation.layout.d_2.c(modifier, 100f)
                    val actionsPolicy = e0.u_2.a(e0.j_2.f, L0.b_2.q0, composer, 54)
                    val actionsHash = composer.P
                    val actionsLocals = composer.n()
                    val actionsNodeModifier = L0.a_2.d(actionsModifier, composer)
                    if (!hasApplier) {
                        z0.d_2.D()
                        throw NullPointerException()
                    }
                    composer.X()
                    if (composer.O) {
                        composer.m(nodeFactory)
                    } else {
                        composer.g0()
                    }
                    z0.d_2.P(actionsPolicy, setMeasurePolicy, composer)
                    z0.d_2.P(actionsLocals, setLocals, composer)
                    if (composer.O || composer.J() != actionsHash) {
                        Tc.a_2.p(actionsHash, composer, actionsHash, setCompositeKeyHash)
                    }
                    z0.d_2.P(actionsNodeModifier, setModifier, composer)

                    // A null isFavourite counts as not favourite.
                    FavoriteButton(
                        file.isFavourite == true,
                        FavoriteAction(onItemSelected, file, 1),
                        composer,
                        0,
                    )

                    val openBackground = Colors.PRIMARY
                    val zeroCorner = 0f
                    // Only the top-start corner is rounded, by largePadding (10), and the other
                    // three stay square. The text is then padded by smallPadding (5).
                    val topStartCorner = l0.b_2(largePadding)
                    val topEndCorner = l0.b_2(zeroCorner)
                    val bottomEndCorner = l0.b_2(zeroCorner)
                    val bottomStartCorner = l0.b_2(zeroCorner)
                    val openModifier = androidx.compose.foundation.layout.a_2.g(
                        androidx.compose.foundation.a_2.a(
                            modifier,
                            openBackground,
                            l0.d_2(topStartCorner, topEndCorner, bottomEndCorner, bottomStartCorner),
                        ),
                        smallPadding,
                    )
                    X0_2.b(
                        F.h.K(2131952099, composer), openModifier, 0L, 0L, null, null, null, 0L, null, null, 0L, 0,
                        false, 0, 0, null,
                        H_2.a(
                            (composer.l(typographyLocal) as a1_2).k, Colors.ACCENT, 0L, null, null, 0L, null, 0, 0L,
                            null, null, 16777214,
                        ),
                        composer, 0, 0, 65532,
                    )
                    // These two end the actions column and then the outer row opened first,
                    // leaving no node open.
                    composer.q(true)
                    composer.q(true)
                }
            }
        }
        return Unit
    }
}
