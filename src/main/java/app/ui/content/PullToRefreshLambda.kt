/*
 * Lays out the pull-to-refresh content as a column, with a bordered white card holding the tab row
 * above a horizontal pager. The same pager state goes to the card's tab row and to the pager, so
 * the tab row's selected index follows the pager's current page. Each page is built by
 * PagerContentLambda from the shared loading and order states, the navigation controller and the
 * view model.
 */
package app.ui.content

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import theme.AppColors
import kotlinx.coroutines.CoroutineScope

/** Content of the pull-to-refresh box: a column with the tabs card above the orders pager. */
class PullToRefreshLambda(
    pagerState: PagerState,
    val pagerItems: List<*>,
    val scope: CoroutineScope,
    val state: NavHostController,
    val onRefresh: ContentViewModel,
    val isLoading: MutableState<*>,
    val activeOrders: MutableState<*>,
    val pastOrders: MutableState<*>
) {
    val pagerState: PagerState = pagerState

	@Composable
	operator fun invoke(pullToRefreshBoxScope: Any?) {
		Column(modifier = Modifier.fillMaxSize()) {
            val borderWidth = 1.dp
            val borderColor = AppColors.cardBorder
            // The 1 dp border width also serves as the card's elevation.
            Card(
                modifier = Modifier.padding(horizontal = 20.dp),
                shape = RoundedCornerShape(16),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                elevation = CardDefaults.cardElevation(defaultElevation = borderWidth),
                border = BorderStroke(borderWidth, borderColor),
            ) { CardLambda(0, pagerState, pagerItems, scope)(this) }
            // weight(1f) lets the pager take the column's height that is left after the card.
            HorizontalPager(state = pagerState, modifier = Modifier.weight(1.0f)) { page ->
                PagerContentLambda(state, onRefresh, isLoading, activeOrders, pastOrders)(this, page)
            }
		}
	}
}
