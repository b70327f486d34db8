package app.ui.content

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import theme.AppColors

/**
 * Tab title: a box holding the title text, drawn in the highlight color
 * while its page is the pager's current one.
 */
class TitleTextLambda(
    state: PagerState,
    val selectedIndex: Int,
    val title: String,
    val kind: Int
) {
    val state: PagerState = state

	@Composable
	operator fun invoke() {
		Box(contentAlignment = Alignment.Center) {
            val typography = MaterialTheme.typography.bodyMedium
            // Only the tab whose selectedIndex equals the current page gets the highlight colour;
            // every other tab uses AppColors.inactiveTabText.
            val color = if (state.currentPage == selectedIndex) {
                AppColors.primary
            } else {
                AppColors.inactiveTabText
            }
            Text(title, color = color, style = typography)
		}
	}
}
