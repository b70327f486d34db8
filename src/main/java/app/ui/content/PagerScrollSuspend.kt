package app.ui.content

import i0.F_2

/**
 * Suspends the caller until F_2.g finishes with the given page.
 */
suspend fun PagerScrollSuspend(pagerState: i0.d_2, page: Int) {
    F_2.g(pagerState, page)
}
