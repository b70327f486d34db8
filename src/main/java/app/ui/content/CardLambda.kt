package app.ui.content

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.TabRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

/** Content of the tabs card: a tab row following the pager's current page. */
class CardLambda(
    val kind: Int,
    state: PagerState,
    val pagerItems: List<*>,
    val scope: CoroutineScope
) {
    val state: PagerState = state

	@Composable
	operator fun invoke(cardScope: Any?) {
		// Kind 0 builds the tab row with the orders slots. Any other value uses the wish-list tabs
		// (the same slots) and passes kind 1 to CardContentLambda.
		when (kind) {
            0 -> {
                TabRow(
                    selectedTabIndex = state.currentPage,
                    modifier = Modifier.fillMaxWidth(1.0f).padding(vertical = 7.dp),
                    indicator = OrdersTabRowSlots.indicator,
                    divider = OrdersTabRowSlots.divider,
                ) { CardContentLambda(0, state, pagerItems, scope)() }
            }
            else -> {
                TabRow(
                    selectedTabIndex = state.currentPage,
                    modifier = Modifier.fillMaxWidth(1.0f).padding(vertical = 7.dp),
                    indicator = OrdersTabRowSlots.indicator,
                    divider = OrdersTabRowSlots.divider,
                ) { CardContentLambda(1, state, pagerItems, scope)() }
            }
        }
	}
}
