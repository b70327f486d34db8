/*
 * Action that clears the auth view model's state and then opens the reset-password screen for
 * caseIndex 0, or the register screen for any other value.
 */
package app.auth.ui

import com.quanolin.selneza.ui.nav.Register
import com.quanolin.selneza.ui.nav.ResetPassword
import androidx.navigation.NavHostController

class NavigateAction(
    val viewModel: AuthViewModel,
    val navController: NavHostController,
    val caseIndex: Int
) : Function0<Unit> {
    override fun invoke() {
        when (caseIndex) {
            0 -> {
                viewModel.resetState()
                navController.navigate(ResetPassword.INSTANCE)
                return
            }
            else -> {
                viewModel.resetState()
                navController.navigate(Register.INSTANCE)
                return
            }
        }
    }
}
