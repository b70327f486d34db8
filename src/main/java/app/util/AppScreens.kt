package app.util

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import app.selneza.base.LoadingState
import app.ui.content.ContentViewModel
import app.ui.content.OrdersFailedState
import app.ui.content.OrdersLoadedState
import app.ui.content.PullToRefreshLambda
import app.ui.content.ViewModelInitLaunch
import app.ui.home.RefreshAction
import com.quanolin.selneza.data.remote.model.api.Content
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import app.nav.serializers.NavRouteLambdas
import app.legal.account.AccountViewModel
import com.quanolin.selneza.R
import com.quanolin.selneza.ui.nav.Application
import com.quanolin.selneza.ui.nav.Groups
import com.quanolin.selneza.ui.nav.Login

object AppScreens {

    /**
     * Route Splash: with no saved user the app goes to Login, a user with no group chooses one,
     * and anyone else opens the main graph. Splash leaves the back stack (popUpTo, inclusive).
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    fun AccountScreen(navController: NavHostController, viewModel: AccountViewModel) {
        LaunchedEffect(Unit) {
            val user = viewModel.getUser()
            // NavRouteLambdas 23, 24 and 27 each pop Splash inclusively.
            val (next, options) = when {
                user.token.isNullOrEmpty() -> Login.INSTANCE to NavRouteLambdas(23)
                user.department.isNullOrEmpty() -> Groups() to NavRouteLambdas(24)
                else -> Application.INSTANCE to NavRouteLambdas(27)
            }
            navController.navigate(next, options as NavOptionsBuilder.() -> Unit)
        }
        Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
            Text(stringResource(R.string.app_name), style = MaterialTheme.typography.headlineMedium)
            CircularProgressIndicator()
        }
    }

    /**
     * Route Orders (and MyOrders): the bought contents, loaded once, with the progress kept on this
     * device; tabs "active" (not finished) and "all" tied to a pager; pull to refresh loads them
     * again. A load error shows its message.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun OrdersScreen(navController: NavHostController, viewModel: ContentViewModel) {
        val state by viewModel.state.collectAsState()
        val context = LocalContext.current
        val isLoading = remember { mutableStateOf(false) }
        val isRefreshing = remember { mutableStateOf(false) }
        val activeOrders = remember { mutableStateOf(listOf<Content>()) }
        val allOrders = remember { mutableStateOf(listOf<Content>()) }
        val tabs = listOf(stringResource(R.string.orders_active), stringResource(R.string.orders_all))
        val pagerState = rememberPagerState(pageCount = { tabs.size })
        val scope = rememberCoroutineScope()

        LaunchedEffect(Unit) { ViewModelInitLaunch(viewModel) }
        LaunchedEffect(state) {
            when (val event = state) {
                is LoadingState -> isLoading.value = true
                is OrdersLoadedState -> {
                    isLoading.value = false
                    isRefreshing.value = false
                    val orders = event.orders.orEmpty().filterIsInstance<Content>()
                    allOrders.value = orders
                    activeOrders.value = orders.filter { it.progressPercent < 100 }
                }
                is OrdersFailedState -> {
                    isLoading.value = false
                    isRefreshing.value = false
                    showToast(context, event.exception.message ?: "")
                }
                else -> {}
            }
        }

        PullToRefreshBox(
            isRefreshing = isRefreshing.value,
            onRefresh = RefreshAction(2, viewModel, isRefreshing),
            modifier = Modifier.fillMaxSize(),
        ) {
            PullToRefreshLambda(pagerState, tabs, scope, navController, viewModel, isLoading, activeOrders, allOrders)(this)
        }
    }
}
