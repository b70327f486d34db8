package app.legal.ui2

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.legal.screens.OrdersScreen

class ScreenWrapper(private val navController: j4.F_2, private val viewModel: AuthViewModel, private val departmentId: String, private val title: String, private val subtitle: String, private val changedFlags: Int) : kotlin.jvm.functions.Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int): Unit {
        val composer = p1
        // Setting bit 0 forces OrdersScreen to run rather than skip each time this wrapper is
        // invoked.
        OrdersScreen(navController, viewModel, departmentId, title, subtitle, composer, updateChangedFlags(changedFlags or 1)) }
}
