package app.ui.content

import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Tab
import androidx.compose.material3.TabPosition
import androidx.compose.runtime.Composable
import kotlinx.coroutines.CoroutineScope

/**
 * The tabs of a tab row: one tab per pager item, titled with the item; a tap scrolls the pager to
 * that page (PagerBannerAction kind 0 for the orders, 1 for the wish list).
 */
class CardContentLambda(
    val kind: Int,
    val state: PagerState,
    val items: List<*>,
    val scope: CoroutineScope
) {
    @Composable
    operator fun invoke() {
        items.forEachIndexed { index, item ->
            Tab(
                selected = state.currentPage == index,
                onClick = PagerBannerAction(scope, state, index, kind),
                text = { TitleTextLambda(state, index, item.toString(), kind)() },
            )
        }
    }
}

/** The orders tab row draws no indicator and no divider: the tab title's colour marks the page. */
object OrdersTabRowSlots {
    @JvmField
    val indicator: @Composable (List<TabPosition>) -> Unit = {}

    @JvmField
    val divider: @Composable () -> Unit = {}
}
