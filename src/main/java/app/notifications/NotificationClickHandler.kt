/*
 * Handles a tap on one notification row. It stores the row's index and notification in shared
 * state, asks the view model to open the notification when readAt is null, then picks a
 * destination from redirectType. A "content" redirect opens a video or document list screen, and a
 * "file" redirect opens a single video or document screen. Any other type, including null, shows
 * the notification dialog instead.
 */
package app.notifications

import androidx.lifecycle.viewModelScope
import com.quanolin.selneza.data.remote.model.api.Notification
import com.quanolin.selneza.ui.nav.PdfRoot
import com.quanolin.selneza.ui.nav.PdfsRoot
import com.quanolin.selneza.ui.nav.VideoRoot
import com.quanolin.selneza.ui.nav.VideosRoot
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import kotlinx.coroutines.launch

class NotificationClickHandler(val index: Int, val notification: Notification, val viewModel: NotificationViewModel, val navController: NavController, val currentIndex: MutableState<Int?>, val currentNotification: MutableState<Notification?>, val showNotificationDialog: MutableState<Boolean>) : () -> Unit
{
	override operator fun invoke()
	{
		currentIndex.value = index
		currentNotification.value = notification
		val notificationData = notification.notificationData
		if (notification.readAt == null)
		{
			val notificationId = notification.id.toString()
			// The id is copied into a local before launch. The request then runs in the view
			// model's scope while navigation below goes ahead at once.
			viewModel.viewModelScope.launch { viewModel.openNotificationCoroutine(notificationId) }
		}
		val redirectType: String? = notification.redirectType
		when (redirectType)
		{
			"content" ->
			{
				when
				{
					// A null department falls back to "1", and a non-numeric one makes toInt
					// throw. Any other contentType neither navigates nor shows the dialog.
					notificationData?.contentType == "video" -> navController.navigate(VideosRoot(notificationData.materialName.toString(), (notificationData.department ?: "1").toInt(), notificationData.redirectId.toString()))
					notificationData?.contentType == "document" -> navController.navigate(PdfsRoot(notificationData.materialName.toString(), (notificationData.department ?: "1").toInt(), notificationData.redirectId.toString()))
				}
			}
			
			"file" ->
			{
				when
				{
					notificationData?.fileType == "video" -> navController.navigate(VideoRoot(notificationData.redirectId.toString(), notificationData.materialName))
					notificationData?.fileType == "document" -> navController.navigate(PdfRoot(notificationData.redirectId.toString(), notificationData.materialName))
				}
			}
			
			else -> showNotificationDialog.value = true
		}
	}
}
