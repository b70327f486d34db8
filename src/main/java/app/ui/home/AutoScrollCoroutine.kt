package app.ui.home

import androidx.compose.foundation.pager.PagerState
import com.quanolin.selneza.data.remote.model.api.Banner

// Moves the pager one page forward, wrapping back to the first page after the last one.
internal suspend fun AutoScrollCoroutine(
    pagerState: PagerState,
    pages: List<Banner?>
) {
    // With 3 pages, pages 0 and 1 advance to 1 and 2, and page 2 wraps to 0. An empty list always
    // targets page 0.
    if (pagerState.currentPage < pages.size - 1) {
        val i = pagerState.currentPage + 1
        pagerState.animateScrollToPage(i)
    } else {
        pagerState.animateScrollToPage(0)
    }
}
