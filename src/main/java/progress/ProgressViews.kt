package progress

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import theme.AppColors

/** Small progress views shared by the cards. */
object ProgressViews {
    /** A bar filled to percent (0 to 100). */
    @Composable
    fun ProgressIndicator(percent: Int) {
        LinearProgressIndicator(
            progress = { percent.coerceIn(0, 100) / 100f },
            modifier = Modifier.fillMaxWidth(),
            color = AppColors.progressColor,
            trackColor = AppColors.inactive,
        )
    }
}
