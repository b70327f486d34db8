/*
 * Captures the navigation controller, the view model, the department id and two titles, then shows
 * OrdersScreen with them when invoked from a composable.
 */
package app.legal.ui2

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import app.legal.screens.OrdersScreen

class ScreenWrapper(private val navController: NavHostController, private val viewModel: ContentListViewModel, private val departmentId: String, private val title: String, private val subtitle: String, private val changedFlags: Int) {
    @Composable
    operator fun invoke() {
        OrdersScreen(navController, viewModel, departmentId, title, subtitle) }
}
