/*
 * Calls HomeComponents.HomeScreen for kind 0 or AppHelpers.MainContent for any other kind, passing
 * the stored navController, viewModel and changed bits with bit 1 set through z0.d_2.S.
 */
package app.ui.home

import app.util.AppHelpers
import kotlin.jvm.functions.Function2

internal class NavScreenLambda(
    private val navController: j4.F_2,
    private val viewModel: HomeViewModel,
    private val changed: Int,
    private val kind: Int
) :
    Function2<Any, Any, Unit> {

    override fun invoke(p1: Any, p2: Any) {
        val composer = p1 as z0.p_2
        when (kind) {
            0 -> {
                HomeComponents.HomeScreen(navController, viewModel, composer, z0.d_2.S(changed or 1))
            }

            else -> {
                AppHelpers.MainContent(navController, viewModel, composer, z0.d_2.S(changed or 1))
            }
        }
    }
}
