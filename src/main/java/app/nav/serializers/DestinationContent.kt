package app.nav.serializers

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.ui.home.HomeScreen
import app.ui.home.HomeViewModel

/** Content of the tab graph's destinations that take a view model from the caller; [kind] picks it. */
class DestinationContent(
    @JvmField val kind: Int,
    @JvmField val navController: Any,
    @JvmField val viewModel: Any
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        when (kind) {
            // The Home tab: the home screen on the view model of the scaffold around the tabs.
            0 -> HomeScreen(navController as NavHostController, viewModel as HomeViewModel)
        }
    }
}
