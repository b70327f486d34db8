package app.auth.ui

import j4.F_2
import z0.d_2
import z0.p_2

class AuthScreenContent(
    val navController: F_2,
    val viewModel: AuthViewModel,
    val changed: Int,
    val caseIndex: Int
) : Function2<Any?, Any?, Any> {
    override fun invoke(composer: Any?, changed: Any?): Any {
        val composer = composer as p_2
        val changed = changed as Int
        when (caseIndex) {
            0 -> {
                // Uses the captured changed flags with the lowest bit set, not the changed
                // argument passed in.
                AuthFormValidators.LoginScreen(navController, viewModel, composer, d_2.S(this.changed or 1))
                return Unit
            }
            else -> {
                AuthFormValidators.LoginForm(navController, viewModel, composer, d_2.S(this.changed or 1))
                return Unit
            }
        }
    }
}
