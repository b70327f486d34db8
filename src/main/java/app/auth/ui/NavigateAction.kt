package app.auth.ui

import com.quanolin.selneza.ui.nav.Register
import com.quanolin.selneza.ui.nav.ResetPassword
import j4.F_2

class NavigateAction(
    val viewModel: AuthViewModel,
    val navController: F_2,
    val caseIndex: Int
) : Function0<Any?> {
    override fun invoke(): Any {
        when (caseIndex) {
            0 -> {
                // Both branches reset the view model before navigating. Index 0 opens
                // ResetPassword, and any other index opens Register.
                viewModel.resetState()
                F_2.p(navController, ResetPassword, null, 6)
                return Unit
            }
            else -> {
                viewModel.resetState()
                F_2.p(navController, Register, null, 6)
                return Unit
            }
        }
    }
}
