@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package app.notifications

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.Scaffold
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.navigation.NavController
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import app.download2.NotificationCardContent
import app.legal.ui.NotificationItemContent
import com.quanolin.selneza.data.remote.model.api.Notification

/** The notifications route (NotificationRoot): the paged list in a scaffold. */
@Composable
fun NotificationsScreen(navController: NavController, viewModel: NotificationViewModel) {
    Scaffold { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            NotificationsContent(navController, viewModel)
        }
    }
}

/**
 * The paged notifications with pull to refresh; a tap opens one (NotificationClickHandler), and a
 * notification that leads nowhere is shown in a dialog.
 */
@Composable
fun NotificationsContent(navController: NavController, viewModel: NotificationViewModel) {
    val items = viewModel.sharedNotifications.collectAsLazyPagingItems()
    val notificationsState = remember { mutableStateOf(items) }
    notificationsState.value = items
    val currentIndex = remember { mutableStateOf<Int?>(null) }
    val currentNotification = remember { mutableStateOf<Notification?>(null) }
    val showNotificationDialog = remember { mutableStateOf(false) }
    val isRefreshing = remember { mutableStateOf(false) }
    // The refresh spinner stays until the reloaded first page has arrived.
    LaunchedEffect(items.loadState.refresh) {
        if (items.loadState.refresh !is LoadState.Loading) {
            isRefreshing.value = false
        }
    }
    PullToRefreshBox(
        isRefreshing = isRefreshing.value,
        onRefresh = {
            isRefreshing.value = true
            items.refresh()
        },
        modifier = Modifier.fillMaxSize(),
    ) {
        PullToRefreshContent(notificationsState, viewModel, navController, currentIndex, currentNotification, showNotificationDialog)()
    }
    val notification = currentNotification.value
    if (showNotificationDialog.value && notification != null) {
        Dialog(onDismissRequest = { showNotificationDialog.value = false }) {
            NotificationItemContent(notification)
        }
    }
}

/** One row of the list: the notification's card, opened on a tap. */
@Composable
fun NotificationItem(notification: Notification, onClick: () -> Unit) {
    Card(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 5.dp),
    ) {
        NotificationCardContent(notification)
    }
}
