package app.ui.content2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import theme.AppColors as Colors

// kind 0: badge icon; kind 1 and 2: empty-list messages shown as a single lazy item
class IconLabelSlot(
    @JvmField val kind: Int,
) {

    /** p1 is the lazy item scope for kinds 1 and 2; kind 0 ignores it. */
    @Composable
    operator fun invoke(p1: Any?) {
        // Kinds 1 and 2 cast p1 to the lazy item scope and differ only in the string resource
        // shown.
        when (kind) {
            0 -> {
                // The outlined notifications vector, tinted with the accent colour.
                Icon(Icons.Outlined.Notifications, "Favorite", tint = Colors.ACCENT)
            }

            1 -> with(p1 as LazyItemScope) {
                Box(Modifier.fillParentMaxSize(), contentAlignment = Alignment.Center) {
                    Text(stringResource(2131952094), style = MaterialTheme.typography.bodyMedium.copy(color = Colors.HINT))
                }
            }

            else -> with(p1 as LazyItemScope) {
                // Same layout as kind 1; only the string resource differs.
                Box(Modifier.fillParentMaxSize(), contentAlignment = Alignment.Center) {
                    Text(stringResource(2131952095), style = MaterialTheme.typography.bodyMedium.copy(color = Colors.HINT))
                }
            }
        }
    }

    /**
     * Instances carry only kind, so one shared instance per kind serves every caller.
     */
    companion object {

        @JvmField
        val favoriteIcon: IconLabelSlot = IconLabelSlot(0)

        @JvmField
        val headerItem: IconLabelSlot = IconLabelSlot(1)

        @JvmField
        val footerItem: IconLabelSlot = IconLabelSlot(2)
    }
}
