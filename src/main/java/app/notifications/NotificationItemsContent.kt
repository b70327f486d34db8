/*
 * Builds the paged notification list: one row per slot of a LazyPagingItems held in a
 * MutableState, then at most one footer chosen from the paging load state. Each row wraps its
 * notification in a NotificationClickHandler along with its index, the view model, the nav
 * controller and the shared index, notification and dialog-visibility states.
 */
package app.notifications

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import app.download2.RetryButton
import androidx.navigation.NavController
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems

import com.quanolin.selneza.data.remote.model.api.Notification

@Composable
fun NotificationItemsContent(
  allNotifications: MutableState<LazyPagingItems<Notification>>,
  viewModel: NotificationViewModel,
  navController: NavController,
  currentIndex: MutableState<Int?>,
  currentNotification: MutableState<Notification?>,
  showNotificationDialog: MutableState<Boolean>,
  modifier: Modifier = Modifier
) {
  LazyColumn(modifier) {
    // The row count is the paging item count, which can include slots whose data is not loaded
    // yet.
    items(allNotifications.value.itemCount) { index ->
      NotificationRow(
        index,
        allNotifications,
        viewModel,
        navController,
        currentIndex,
        currentNotification,
        showNotificationDialog
      )
    }
    val value = allNotifications.value
    // Footer item reflecting the paging load state.
    if (value.loadState.refresh is LoadState.Loading) {
      item { RefreshLoadingItem() }
    } else if (value.loadState.append is LoadState.Loading) {
      item { AppendLoadingItem() }
    } else if (value.loadState.append is LoadState.Error) {
      item { LoadErrorItem(value) }
    }
  }
}

@Composable
fun NotificationRow(
  index: Int,
  notificationsState: MutableState<LazyPagingItems<Notification>>,
  viewModel: NotificationViewModel,
  navController: NavController,
  currentIndex: MutableState<Int?>,
  currentNotification: MutableState<Notification?>,
  showNotificationDialog: MutableState<Boolean>
) {
  // get(index) can return null, and such slots render nothing.
  val notification = notificationsState.value[index]
  // The get(index) read above also tells Paging that this index was accessed, which can trigger
  // loading further pages.
  if (notification != null)
  {
    NotificationItem(notification, NotificationClickHandler(index, notification, viewModel, navController, currentIndex, currentNotification, showNotificationDialog))
  }
}

@Composable
fun LazyItemScope.RefreshLoadingItem() = NotificationListItems.headerItem(this)

@Composable
fun LazyItemScope.AppendLoadingItem() = NotificationListItems.listItem(this)

/** The error footer: a Retry button that retries the failed page. */
@Composable
fun LoadErrorItem(items: LazyPagingItems<Notification>) = RetryButton(items)
