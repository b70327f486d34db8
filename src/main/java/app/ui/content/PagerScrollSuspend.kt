package app.ui.content

import androidx.compose.foundation.pager.PagerState

/**
 * Suspends the caller until the pager has scrolled to the given page.
 */
suspend fun PagerScrollSuspend(pagerState: PagerState, page: Int) {
    pagerState.animateScrollToPage(page)
}
