package app.notifications

import androidx.lifecycle.viewModelScope
import com.quanolin.selneza.data.remote.model.api.Notification
import com.quanolin.selneza.ui.nav.PdfRoot
import com.quanolin.selneza.ui.nav.PdfsRoot
import com.quanolin.selneza.ui.nav.VideoRoot
import com.quanolin.selneza.ui.nav.VideosRoot
import j4.F_2
import kotlinx.coroutines.launch
import z0.W_2

/**
 * Records the tapped item, marks it opened if unread, then navigates by redirectType. Any other
 * type shows the dialog.
 */
class NotificationClickHandler(val index: Int, val notification: Notification, val viewModel: NotificationViewModel, val navController: F_2, val currentIndex: W_2<Int?>, val currentNotification: W_2<Notification?>, val showNotificationDialog: W_2<Boolean>) : () -> Unit
{
	override operator fun invoke()
	{
		currentIndex.value = index
		currentNotification.value = notification
		val notificationData = notification.notificationData
		if (notification.readAt == null)
		{
			val notificationId = notification.id.toString()
			// The open request runs in viewModelScope, so it is not tied to this click.
			viewModel.viewModelScope.launch { viewModel.openNotificationCoroutine(notificationId) }
		}
		val redirectType: String? = notification.redirectType
		when (redirectType)
		{
			"content" ->
			{
				// An unmatched contentType or fileType only records the selection.
				when
				{
					// A null department defaults to "1". A non-numeric department makes toInt()
					// throw.
					notificationData?.contentType == "video" -> navController.p(VideosRoot(notificationData.materialName.toString(), (notificationData.department ?: "1").toInt(), notificationData.redirectId.toString()))
					notificationData?.contentType == "document" -> navController.p(PdfsRoot(notificationData.materialName.toString(), (notificationData.department ?: "1").toInt(), notificationData.redirectId.toString()))
				}
			}
			
			"file" ->
			{
				when
				{
					notificationData?.fileType == "video" -> navController.p(VideoRoot(notificationData.redirectId.toString(), notificationData.materialName))
					notificationData?.fileType == "document" -> navController.p(PdfRoot(notificationData.redirectId.toString(), notificationData.materialName))
				}
			}
			
			else -> showNotificationDialog.value = true
		}
	}
}
