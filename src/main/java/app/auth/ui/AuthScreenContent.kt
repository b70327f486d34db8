/*
 * Composable wrapper that renders one of two login composables for the given navigation controller
 * and view model, chosen by caseIndex.
 */
package app.auth.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

class AuthScreenContent(
    val navController: NavHostController,
    val viewModel: AuthViewModel,
    val changed: Int,
    val caseIndex: Int
) {
    @Composable
    operator fun invoke() {
        // Index 0 renders LoginScreen, and every other value renders LoginForm.
        when (caseIndex) {
            0 -> {
                AuthFormValidators.LoginScreen(navController, viewModel)
                return
            }
            else -> {
                AuthFormValidators.LoginForm(navController, viewModel)
                return
            }
        }
    }
}
