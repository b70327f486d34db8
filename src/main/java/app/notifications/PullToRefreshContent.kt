/*
 * Bundles the notifications screen's paging items, view model, navigation controller and the
 * index, notification and dialog states into one object. That object can be called like a
 * composable function with no arguments.
 */
package app.notifications

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import androidx.paging.compose.LazyPagingItems
import com.quanolin.selneza.data.remote.model.api.Notification

/**
 * Fills the available size and hosts NotificationItemsContent, passing the same state and handlers
 * through unchanged.
 */
class PullToRefreshContent(val notificationsState: MutableState<LazyPagingItems<Notification>>, val viewModel: NotificationViewModel, val navController: NavController, val currentIndex: MutableState<Int?>, val currentNotification: MutableState<Notification?>, val showNotificationDialog: MutableState<Boolean>)
{
	@Composable
	operator fun invoke()
	{
		// The MutableState wrappers themselves are passed, not their values, so writes made inside
		// NotificationItemsContent reach every holder of the same objects.
		NotificationItemsContent(notificationsState, viewModel, navController, currentIndex, currentNotification, showNotificationDialog, Modifier.fillMaxSize())
	}
}
