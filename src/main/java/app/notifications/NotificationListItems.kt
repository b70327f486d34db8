package app.notifications

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/**
 * One class serves three list slots picked by kind. Kinds 0 and 1 emit a box holding a progress
 * indicator; any other kind emits text from a string resource.
 */
class NotificationListItems(val kind: Int) {

	@Composable
	operator fun invoke(itemScope: LazyItemScope?) {
		when (kind)
		{
			0 ->
			{
				// The first load's spinner fills the list's whole size, centred.
				val itemModifier = with(itemScope!!) { Modifier.fillParentMaxSize() }
				Box(itemModifier, contentAlignment = Alignment.Center) {
					CircularProgressIndicator(Modifier.padding(16.dp))
				}
			}
			1 ->
			{
				// This is the same spinner as kind 0, but p1 is never read, so it only fills the
				// width below the last row.
				Box(Modifier.fillMaxWidth(1.0f), contentAlignment = Alignment.Center) {
					CircularProgressIndicator(Modifier.padding(16.dp))
				}
			}
			else ->
			{
				Text(stringResource(2131952121))
			}
		}
	}

	companion object
	{
		// These are shared instances. Every kind above 1 takes the text branch.
		@JvmField
		val headerItem = NotificationListItems(0)

		@JvmField
		val listItem = NotificationListItems(1)

		@JvmField
		val buttonItem = NotificationListItems(2)
	}
}

object NotificationsComposables {
    /** The label of the paging Retry button. */
    val retryLabel: @Composable RowScope.() -> Unit = { NotificationListItems.buttonItem(null) }
}
