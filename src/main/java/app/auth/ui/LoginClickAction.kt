/*
 * No-argument action that starts sign-in when both fields pass local checks, and otherwise runs
 * both field validators so their error states are updated.
 */
package app.auth.ui

import android.content.Context
import android.provider.Settings
import androidx.lifecycle.viewModelScope
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.launch

class LoginClickAction(
    val viewModel: AuthViewModel,
    val context: Context,
    val emailState: MutableState<String>,
    val passwordState: MutableState<String>,
    val requiredText: String,
    val invalidEmailText: String,
    val emailFlagState: MutableState<Boolean>,
    val emailErrorState: MutableState<String>,
    val invalidPasswordText: String,
    val passwordFlagState: MutableState<Boolean>,
    val passwordErrorState: MutableState<String>
) : Function0<Unit> {
    override fun invoke(): Unit {
        // All four checks must hold. A password of exactly 8 characters passes, while one of 7
        // characters sends the call to the validation path.
        if (
            (emailState.value).isNotEmpty() &&
            AuthFormValidators.isValidEmail(emailState.value) &&
            (passwordState.value).isNotEmpty() &&
            (this.passwordState.value).length >= 8
        ) {
            // Values are copied into locals before launching, so the coroutine uses what was
            // entered at call time.
            val email = emailState.value
            val password = passwordState.value
            val deviceId: String = Settings.Secure.getString(context.contentResolver, "android_id")
            // Because it runs in viewModelScope, the sign-in is cancelled if the view model is
            // cleared.
            viewModel.viewModelScope.launch {
                viewModel.signIn(email, password, deviceId)
            }
            return
        }
        // Both validators run, even when only one of the fields is wrong.
        AuthFormValidators.validateEmail(
            requiredText,
            invalidEmailText,
            emailFlagState,
            emailErrorState,
            emailState.value
        )
        AuthFormValidators.validatePassword(
            requiredText,
            invalidPasswordText,
            passwordFlagState,
            passwordErrorState,
            passwordState.value
        )
    }
}
