/*
 * Fetches one notification by id and reports the outcome as view model events, without using the
 * response data.
 */
package app.notifications

import app.selneza.base.ErrorEvent
import app.selneza.base.LoadingState
import app.remote.NotificationsRepository
import com.quanolin.selneza.data.remote.base.ResultWrapper

internal suspend fun NotificationViewModel.openNotificationCoroutine(notificationId: String)
{
	// LoadingState goes out first, then NotificationLoaded on success or an ErrorEvent carrying
	// the error message.
	sendEvent(LoadingState)
	
	val notificationsRepository = this.notificationsRepository
	when (val response = notificationsRepository.safeApiCall { notificationsRepository.fetchNotification(notificationId) })
	{
		is ResultWrapper.Success -> sendEvent(NotificationLoaded())
		is ResultWrapper.Error -> sendEvent(ErrorEvent(Exception(response.error.message)))
	}
}
