package app.ui.nav

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import app.navigation.NavLambda
import app.ui.home.HomeViewModel

/** The tab graph inside the main scaffold: Home, Orders, WishList and ProfileRoot (NavLambda kind 3). */
fun NavGraphBuilder.mainGraph(appNavController: NavHostController, homeViewModel: HomeViewModel?) {
    NavLambda(3, appNavController, homeViewModel).invoke(this)
}
