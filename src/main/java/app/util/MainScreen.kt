package app.util

import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import app.compose.ComposeContentLambda
import app.ui.content2.NavBarCardLambda
import app.ui.home.HomeLoaded
import app.ui.home.HomeViewModel

/**
 * Route Main: the main scaffold. The top bar shows the current tab's label and, on Home only, the
 * notifications action (ComposeContentLambda kind 2); the bottom bar is NavBarCardLambda's tabs;
 * the content is the tab graph (ComposeContentLambda kind 0: AppNavGraph on the tabs' own
 * controller, inside the scaffold's padding). Held by AppScreens as AppScreens.HomeContent.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppScreens.HomeContent(navController: NavHostController, viewModel: HomeViewModel) {
    val tabNavController = rememberNavController()
    val title = remember { mutableStateOf("") }
    val entry by tabNavController.currentBackStackEntryAsState()
    val state by viewModel.state.collectAsState()
    // The unread count comes with the home page; the action shows it.
    val unread = remember { mutableStateOf<Int?>(null) }
    LaunchedEffect(state) {
        (state as? HomeLoaded)?.homeResponse?.unreadNotificationsCount?.let { unread.value = it }
    }
    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text(title.value) },
                actions = { ComposeContentLambda(entry?.destination?.route ?: "", unread.value, navController)(this) },
            )
        },
        bottomBar = { NavigationBar { NavBarCardLambda(tabNavController, { title.value = it as String }, 0)(this) } },
    ) { padding ->
        ComposeContentLambda(viewModel, navController, tabNavController, 0)(padding)
    }
}
