package app.auth.ui

import android.util.Patterns
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import app.nav.serializers.NavRouteLambdas
import app.selneza.base.ErrorEvent
import app.selneza.base.LoadingState
import app.selneza.base.UiEvent
import com.quanolin.selneza.R
import com.quanolin.selneza.data.remote.model.api.User
import com.quanolin.selneza.ui.nav.Application
import com.quanolin.selneza.ui.nav.Groups

/**
 * The login screen and the field rules that the login, register and reset-password forms share.
 * Each validator sets flagState when the value is wrong and puts the message to show in errorState.
 */
object AuthFormValidators {

    fun isValidEmail(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()

    fun validateEmail(requiredText: String, invalidText: String, flagState: MutableState<Boolean>, errorState: MutableState<String>, value: String) =
        setError(flagState, errorState, if (value.isEmpty()) requiredText else if (!isValidEmail(value)) invalidText else null)

    /** A password needs at least 8 characters, the length LoginClickAction checks. */
    fun validatePassword(requiredText: String, invalidText: String, flagState: MutableState<Boolean>, errorState: MutableState<String>, value: String) =
        setError(flagState, errorState, if (value.isEmpty()) requiredText else if (value.length < 8) invalidText else null)

    /** A null message clears the error. */
    fun setError(flagState: MutableState<Boolean>, errorState: MutableState<String>, message: String?) {
        flagState.value = message != null
        errorState.value = message ?: ""
    }

    /** Route Login: the screen ComposableDestination shows for the login destination. */
    @Composable
    fun AuthFormScreen(navController: NavHostController, viewModel: AuthViewModel) =
        AuthScreenContent(navController, viewModel, 0, 0)()

    /** Follows the view model's state: a spinner while signing in, the error, and on success the next screen. */
    @Composable
    fun LoginScreen(navController: NavHostController, viewModel: AuthViewModel) {
        val state by viewModel.state.collectAsState()
        LaunchedEffect(state) {
            val user = state.data
            if (state !is ErrorEvent && user is User) {
                viewModel.resetState()
                openAfterSignIn(navController, user)
            }
        }
        Box(Modifier.fillMaxSize()) {
            AuthScreenContent(navController, viewModel, 0, 1)()
            if (state is LoadingState) CircularProgressIndicator(Modifier.align(Alignment.Center))
        }
    }

    @Composable
    fun LoginForm(navController: NavHostController, viewModel: AuthViewModel) {
        val context = LocalContext.current
        val focusManager = LocalFocusManager.current
        val keyboardController = LocalSoftwareKeyboardController.current
        val state by viewModel.state.collectAsState()
        val email = remember { mutableStateOf("") }
        val emailFlag = remember { mutableStateOf(false) }
        val emailError = remember { mutableStateOf("") }
        val password = remember { mutableStateOf("") }
        val passwordFlag = remember { mutableStateOf(false) }
        val passwordError = remember { mutableStateOf("") }
        val requiredText = stringResource(R.string.field_required)
        val invalidEmailText = stringResource(R.string.invalid_email)
        val invalidPasswordText = stringResource(R.string.invalid_password)
        Column(
            Modifier.fillMaxSize().padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(stringResource(R.string.login_title), style = MaterialTheme.typography.headlineSmall)
            FormField(
                email, stringResource(R.string.email_label), emailFlag, emailError,
                FieldChangeHandler(email, requiredText, invalidEmailText, emailFlag, emailError, 0),
                KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Next),
                KeyboardActions(onNext = KeyboardSubmitAction(focusManager, email, requiredText, invalidEmailText, emailFlag, emailError, 0))
            )
            FormField(
                password, stringResource(R.string.password_label), passwordFlag, passwordError,
                FieldChangeHandler(password, requiredText, invalidPasswordText, passwordFlag, passwordError, 1),
                KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done),
                KeyboardActions(onDone = PasswordKeyboardAction(focusManager, keyboardController, password, requiredText, invalidPasswordText, passwordFlag, passwordError, 0)),
                isPassword = true
            )
            ErrorText(state)
            Button(
                onClick = LoginClickAction(
                    viewModel, context, email, password, requiredText, invalidEmailText, emailFlag, emailError,
                    invalidPasswordText, passwordFlag, passwordError
                ),
                modifier = Modifier.fillMaxWidth()
            ) { Text(stringResource(R.string.login_button)) }
            TextButton(onClick = NavigateAction(viewModel, navController, 0)) { Text(stringResource(R.string.forgot_password)) }
            TextButton(onClick = NavigateAction(viewModel, navController, 1)) { Text(stringResource(R.string.create_account)) }
        }
    }

    /**
     * A signed-in user with no group chooses one first; the sign-in screens leave the back stack
     * (popUpTo Authentication, inclusive).
     */
    @Suppress("UNCHECKED_CAST")
    fun openAfterSignIn(navController: NavHostController, user: User) {
        val next: Any = if (user.department.isNullOrEmpty()) Groups() else Application.INSTANCE
        navController.navigate(next, NavRouteLambdas(19) as NavOptionsBuilder.() -> Unit)
    }

    /** The message of a failed call, under the form. */
    @Composable
    fun ErrorText(state: UiEvent) {
        if (state is ErrorEvent) {
            Text(state.exception.message ?: stringResource(R.string.request_failed), color = MaterialTheme.colorScheme.error)
        }
    }

    /** One text field of the account forms with its error text under it. */
    @Composable
    fun FormField(
        value: MutableState<String>,
        label: String,
        flag: MutableState<Boolean>,
        error: MutableState<String>,
        onValueChange: (String) -> Unit,
        keyboardOptions: KeyboardOptions,
        keyboardActions: KeyboardActions,
        isPassword: Boolean = false
    ) {
        OutlinedTextField(
            value = value.value,
            onValueChange = onValueChange,
            label = { Text(label) },
            isError = flag.value,
            supportingText = if (flag.value) ({ Text(error.value) }) else null,
            singleLine = true,
            visualTransformation = if (isPassword) PasswordVisualTransformation() else androidx.compose.ui.text.input.VisualTransformation.None,
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions,
            modifier = Modifier.fillMaxWidth()
        )
    }
}
