package app.ui.home

import com.quanolin.selneza.data.remote.model.api.Banner
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

// Moves the pager one page forward, wrapping back to the first page after the last one.
internal suspend fun AutoScrollCoroutine(
    pagerState: i0.F_2,
    pages: List<Banner?>
) {
    // With 3 pages, pages 0 and 1 advance to 1 and 2, and page 2 wraps to 0. An empty list always
    // targets page 0.
    if (pagerState.j() < pages.size - 1) {
        val i = pagerState.j() + 1
        suspendCoroutineUninterceptedOrReturn<Any?> { continuation -> i0.F_2.g(pagerState, i, continuation) }
    } else {
        suspendCoroutineUninterceptedOrReturn<Any?> { continuation -> i0.F_2.g(pagerState, 0, continuation) }
    }
}
