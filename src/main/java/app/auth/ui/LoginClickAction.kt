package app.auth.ui

import android.content.Context
import android.provider.Settings
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import z0.W_2

class LoginClickAction(
    val viewModel: AuthViewModel,
    val context: Context,
    val emailState: W_2,
    val passwordState: W_2,
    val requiredText: String,
    val invalidEmailText: String,
    val emailFlagState: W_2,
    val emailErrorState: W_2,
    val invalidPasswordText: String,
    val passwordFlagState: W_2,
    val passwordErrorState: W_2
) : Function0<Any?> {
    override fun invoke(): Unit {
        // Sign-in runs only when the email is non-empty and valid and the password has at least 8
        // characters. Otherwise both validators run to update their error states.
        if (
            (emailState.getValue() as String).isNotEmpty() &&
            AuthFormValidators.isValidEmail(emailState.getValue() as String) &&
            (passwordState.getValue() as String).isNotEmpty() &&
            (this.passwordState.getValue() as String).length >= 8
        ) {
            val email = emailState.getValue() as String
            val password = passwordState.getValue() as String
            // The device id from secure settings is sent with the credentials. All three values
            // are read before launch, so the coroutine uses them as they were at click time.
            val deviceId: String = Settings.Secure.getString(context.contentResolver, "android_id")
            viewModel.viewModelScope.launch {
                viewModel.signIn(email, password, deviceId)
            }
            return
        }
        AuthFormValidators.validateEmail(
            requiredText,
            invalidEmailText,
            emailFlagState,
            emailErrorState,
            emailState.getValue() as String
        )
        AuthFormValidators.validatePassword(
            requiredText,
            invalidPasswordText,
            passwordFlagState,
            passwordErrorState,
            passwordState.getValue() as String
        )
    }
}
