package app.legal.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import app.ui.nav.mainGraph
import com.quanolin.selneza.ui.nav.Home

/**
 * The main screen's nested host: the tab graph (Home, Orders, WishList, ProfileRoot) on
 * nestedNavController, started at Home; the tabs navigate the app through navController.
 */
@Composable
fun AppNavHost(navController: NavController, nestedNavController: NavController, route: String, index: Int) {
    NavHost(navController = nestedNavController as NavHostController, startDestination = Home.INSTANCE) {
        mainGraph(navController as NavHostController, null)
    }
}
