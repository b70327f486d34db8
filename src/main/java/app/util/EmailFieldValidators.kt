package app.util

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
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
import app.auth.ui.PasswordKeyboardAction
import app.navigation.NavLambda
import app.selneza.base.ErrorEvent
import app.selneza.base.LoadingState
import com.quanolin.selneza.R
import com.quanolin.selneza.data.remote.model.api.User
import emailconfirm.EmailConfirmViewModel
import emailentry.EmailEntryViewModel
import kotlinx.coroutines.launch

/** The reset-password screen and the profile screen with its user header. */
object EmailFieldValidators {

    /** Route ResetPassword: the email is sent to the API, which mails a new password. */
    @Composable
    fun EmailEntryScreen(navController: NavHostController, viewModel: EmailEntryViewModel) {
        val focusManager = LocalFocusManager.current
        val keyboardController = LocalSoftwareKeyboardController.current
        val state by viewModel.state.collectAsState()
        val email = remember { mutableStateOf("") }
        val emailFlag = remember { mutableStateOf(false) }
        val emailError = remember { mutableStateOf("") }
        val requiredText = stringResource(R.string.field_required)
        val invalidEmail = stringResource(R.string.invalid_email)
        Box(Modifier.fillMaxSize()) {
            Column(
                Modifier.fillMaxSize().padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(stringResource(R.string.reset_password_title), style = MaterialTheme.typography.headlineSmall)
                AuthFormValidators.FormField(
                    email, stringResource(R.string.email_label), emailFlag, emailError,
                    FieldChangeHandler(email, requiredText, invalidEmail, emailFlag, emailError, 6),
                    KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Done),
                    KeyboardActions(onDone = PasswordKeyboardAction(focusManager, keyboardController, email, requiredText, invalidEmail, emailFlag, emailError, 2))
                )
                AuthFormValidators.ErrorText(state)
                if (state !is ErrorEvent && state !is LoadingState && state.data != null) {
                    Text(stringResource(R.string.reset_password_sent))
                }
                Button(onClick = {
                    AuthFormValidators.validateEmail(requiredText, invalidEmail, emailFlag, emailError, email.value)
                    if (!emailFlag.value) viewModel.viewModelScope.launch { viewModel.resetPassword(email.value) }
                }, modifier = Modifier.fillMaxWidth()) { Text(stringResource(R.string.reset_send)) }
                TextButton(onClick = { viewModel.resetState(); navController.popBackStack() }) { Text(stringResource(R.string.back_to_login)) }
            }
            if (state is LoadingState) CircularProgressIndicator(Modifier.align(Alignment.Center))
        }
    }

    /** Route ProfileRoot: the saved user's header and the menu of four items. */
    @Composable
    fun EmailConfirmScreen(navController: NavHostController, viewModel: EmailConfirmViewModel) {
        val user = remember { mutableStateOf(viewModel.getUser()) }
        LazyColumn(Modifier.fillMaxSize()) {
            item { UserContent(navController, user.value, 0) }
            // The menu's four items (ProfileMenuItemContent 0 to 3).
            NavLambda(8, user, navController)(this)
        }
    }

    /** The user's name, email, phone and group; number is the position of the header in the list. */
    @Composable
    fun UserContent(navController: NavHostController, user: User, number: Int) {
        Column(Modifier.fillMaxWidth().padding(24.dp)) {
            Text(user.name ?: "", style = MaterialTheme.typography.titleLarge)
            Text(user.email ?: "")
            Text(user.phone ?: "")
            Text(user.department ?: "", color = MaterialTheme.colorScheme.primary)
        }
    }
}
