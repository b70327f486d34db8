/*
 * Advances the pager every three seconds, starting after one initial three-second wait, until
 * cancelled.
 */
package app.ui.home

import androidx.compose.foundation.pager.PagerState
import com.quanolin.selneza.data.remote.model.api.Banner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun AutoScrollLoop(
    scope: CoroutineScope,
    pagerState: PagerState,
    pages: List<Banner?>
) {
    delay(3000L)
    while (true) {
        // Launching keeps the delay independent of animation time.
        scope.launch { AutoScrollCoroutine(pagerState, pages) }
        delay(3000L)
    }
}
