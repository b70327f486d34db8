package app.support

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import app.ui.util.GroupFilterRow
import com.quanolin.selneza.R
import com.quanolin.selneza.ui.nav.Application
import com.quanolin.selneza.ui.nav.Groups
import details.DetailsViewModel

object AppHelpers {

    /**
     * Route Groups: the user's group is chosen and saved, then the app opens the main graph, or
     * goes back to the profile when it came from there.
     */
    @Composable
    fun showDetailsScreen(navController: NavHostController, viewModel: DetailsViewModel, isFromProfile: Boolean, selectedGroup: String) {
        val group = remember { mutableStateOf(selectedGroup) }
        Column(Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text(stringResource(R.string.choose_group), style = MaterialTheme.typography.headlineSmall)
            GroupFilterRow(selectedGroup) { group.value = it }
            Button(
                onClick = {
                    viewModel.saveGroup(group.value)
                    if (isFromProfile) navController.popBackStack()
                    else navController.navigate(Application.INSTANCE) { popUpTo(Groups()) { inclusive = true } }
                },
                enabled = group.value.isNotEmpty(),
                modifier = Modifier.fillMaxWidth().testTag("saveGroup")
            ) { Text(stringResource(R.string.group_save)) }
        }
    }
}
