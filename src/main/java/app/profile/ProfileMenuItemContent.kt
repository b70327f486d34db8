package app.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.quanolin.selneza.R
import com.quanolin.selneza.data.remote.model.api.User
import com.quanolin.selneza.ui.nav.Groups
import com.quanolin.selneza.ui.nav.MyOrders
import com.quanolin.selneza.ui.nav.NotificationRoot
import com.quanolin.selneza.ui.nav.Splash
import emailconfirm.EmailConfirmViewModel

/**
 * One item of the profile menu (NavLambda kind 8 adds indexes 0 to 3): the user's group, the
 * notifications, the orders, and logging out after a confirm dialog.
 */
class ProfileMenuItemContent(val user: MutableState<*>, val navController: NavController, val index: Int) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        val showLogoutDialog = remember { mutableStateOf(false) }
        val labels = listOf(R.string.profile_group, R.string.profile_notifications, R.string.profile_orders, R.string.logout_label)
        Text(
            stringResource(labels[index]),
            style = MaterialTheme.typography.bodyLarge,
            color = if (index == 3) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurface,
            modifier = Modifier.fillMaxWidth().clickable {
                when (index) {
                    // Opens the group choice from the profile, with the user's group selected.
                    0 -> navController.navigate(Groups(true, (user.value as User?)?.department ?: ""))
                    1 -> navController.navigate(NotificationRoot.INSTANCE)
                    2 -> navController.navigate(MyOrders.INSTANCE)
                    else -> showLogoutDialog.value = true
                }
            }.padding(horizontal = 24.dp, vertical = 16.dp)
        )
        HorizontalDivider()
        if (showLogoutDialog.value) {
            // The profile screen's view model, from the store of this destination's entry.
            val viewModel: EmailConfirmViewModel = viewModel()
            AlertDialog(
                onDismissRequest = { showLogoutDialog.value = false },
                title = { Text(stringResource(R.string.logout_label)) },
                text = { Text(stringResource(R.string.logout_confirm)) },
                confirmButton = {
                    TextButton(onClick = {
                        // Closes the dialog, clears the saved user, then starts over at Splash
                        // with the whole graph popped.
                        showLogoutDialog.value = false
                        viewModel.repository.localStorage.preferences.edit().clear().apply()
                        navController.navigate(Splash.INSTANCE) { popUpTo(navController.graph.id) { inclusive = true } }
                    }) { Text(stringResource(R.string.logout_label)) }
                },
                dismissButton = { TextButton(onClick = { showLogoutDialog.value = false }) { Text(stringResource(R.string.logout_cancel)) } }
            )
        }
    }
}
