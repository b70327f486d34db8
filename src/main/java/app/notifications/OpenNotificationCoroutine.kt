package app.notifications

import app.base.ErrorEvent
import app.base.LoadingState
import app.remote.NotificationsRepository
import com.quanolin.selneza.data.remote.base.ResultWrapper

/**
 * Sets LoadingState first, then NotificationLoaded, or an ErrorEvent carrying the error message.
 */
internal suspend fun NotificationViewModel.openNotificationCoroutine(notificationId: String)
{
	setState(LoadingState)
	
	// This cast throws unless repository is a NotificationsRepository.
	val notificationsRepository = repository as NotificationsRepository
	when (val response = notificationsRepository.safeApiCall { notificationsRepository.fetchNotification(notificationId) })
	{
		is ResultWrapper.Success -> setState(NotificationLoaded())
		is ResultWrapper.Error -> setState(ErrorEvent(Exception(response.error.message)))
	}
}
