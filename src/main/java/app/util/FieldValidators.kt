package app.util

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import app.auth.ui.AuthFormValidators
import app.auth.ui.FieldChangeHandler
import app.auth.ui.KeyboardSubmitAction
import app.auth.ui.PasswordKeyboardAction
import app.selneza.base.ErrorEvent
import app.selneza.base.LoadingState
import com.quanolin.selneza.R
import com.quanolin.selneza.data.remote.model.api.User
import formfields.FormFieldsViewModel
import kotlinx.coroutines.launch

/** The register screen and the rules of its phone and username fields. */
object FieldValidators {

    /** A phone number is 10 to 15 digits, with an optional leading +. */
    fun validatePhone(requiredText: String, invalidText: String, flagState: MutableState<Boolean>, errorState: MutableState<String>, value: String) =
        AuthFormValidators.setError(flagState, errorState, if (value.isEmpty()) requiredText else if (!Regex("\\+?[0-9]{10,15}").matches(value)) invalidText else null)

    /** The username is kept as typed; it needs 3 characters besides the spaces around it. */
    fun validateUsername(requiredText: String, invalidText: String, flagState: MutableState<Boolean>, errorState: MutableState<String>, value: String) =
        AuthFormValidators.setError(flagState, errorState, if (value.isBlank()) requiredText else if (value.trim().length < 3) invalidText else null)

    /** Route Register: the new account is sent to the API, then the user chooses a group. */
    @Composable
    fun FieldsScreen(navController: NavHostController, viewModel: FormFieldsViewModel) {
        val focusManager = LocalFocusManager.current
        val keyboardController = LocalSoftwareKeyboardController.current
        val state by viewModel.state.collectAsState()
        val requiredText = stringResource(R.string.field_required)
        val fields = List(4) { Triple(remember { mutableStateOf("") }, remember { mutableStateOf(false) }, remember { mutableStateOf("") }) }
        val (username, email, phone, password) = fields
        val invalidUsername = stringResource(R.string.invalid_username)
        val invalidEmail = stringResource(R.string.invalid_email)
        val invalidPhone = stringResource(R.string.invalid_phone)
        val invalidPassword = stringResource(R.string.invalid_password)
        LaunchedEffect(state) {
            val user = state.data
            if (state !is ErrorEvent && user is User) {
                viewModel.resetState()
                AuthFormValidators.openAfterSignIn(navController, user)
            }
        }
        Box(Modifier.fillMaxSize()) {
            Column(
                Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(stringResource(R.string.register_title), style = MaterialTheme.typography.headlineSmall)
                AuthFormValidators.FormField(
                    username.first, stringResource(R.string.username_label), username.second, username.third,
                    FieldChangeHandler(username.first, requiredText, invalidUsername, username.second, username.third, 4),
                    KeyboardOptions(imeAction = ImeAction.Next),
                    KeyboardActions(onNext = KeyboardSubmitAction(focusManager, username.first, requiredText, invalidUsername, username.second, username.third, 2))
                )
                AuthFormValidators.FormField(
                    email.first, stringResource(R.string.email_label), email.second, email.third,
                    FieldChangeHandler(email.first, requiredText, invalidEmail, email.second, email.third, 5),
                    KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Next),
                    KeyboardActions(onNext = KeyboardSubmitAction(focusManager, email.first, requiredText, invalidEmail, email.second, email.third, 3))
                )
                AuthFormValidators.FormField(
                    phone.first, stringResource(R.string.phone_label), phone.second, phone.third,
                    FieldChangeHandler(phone.first, requiredText, invalidPhone, phone.second, phone.third, 2),
                    KeyboardOptions(keyboardType = KeyboardType.Phone, imeAction = ImeAction.Next),
                    KeyboardActions(onNext = KeyboardSubmitAction(focusManager, phone.first, requiredText, invalidPhone, phone.second, phone.third, 1))
                )
                AuthFormValidators.FormField(
                    password.first, stringResource(R.string.password_label), password.second, password.third,
                    FieldChangeHandler(password.first, requiredText, invalidPassword, password.second, password.third, 3),
                    KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done),
                    KeyboardActions(onDone = PasswordKeyboardAction(focusManager, keyboardController, password.first, requiredText, invalidPassword, password.second, password.third, 1)),
                    isPassword = true
                )
                AuthFormValidators.ErrorText(state)
                Button(onClick = {
                    validateUsername(requiredText, invalidUsername, username.second, username.third, username.first.value)
                    AuthFormValidators.validateEmail(requiredText, invalidEmail, email.second, email.third, email.first.value)
                    validatePhone(requiredText, invalidPhone, phone.second, phone.third, phone.first.value)
                    AuthFormValidators.validatePassword(requiredText, invalidPassword, password.second, password.third, password.first.value)
                    // Sent only when no field shows an error.
                    if (fields.none { it.second.value }) {
                        viewModel.viewModelScope.launch {
                            viewModel.register(username.first.value.trim(), email.first.value, phone.first.value, password.first.value)
                        }
                    }
                }, modifier = Modifier.fillMaxWidth()) { Text(stringResource(R.string.register_button)) }
                TextButton(onClick = { viewModel.resetState(); navController.popBackStack() }) { Text(stringResource(R.string.have_account)) }
            }
            if (state is LoadingState) CircularProgressIndicator(Modifier.align(Alignment.Center))
        }
    }
}
