package app.notifications

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems

import com.quanolin.selneza.data.remote.model.api.Notification

@Composable
fun NotificationItemsContent(
  allNotifications: MutableState<LazyPagingItems<Notification>>,
  viewModel: NotificationViewModel,
  navController: NavController,
  currentIndex: MutableState<Int>,
  currentNotification: MutableState<Notification?>,
  showNotificationDialog: MutableState<Boolean>
) {
  LazyColumn {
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
