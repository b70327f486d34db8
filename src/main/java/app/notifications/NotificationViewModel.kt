/*
 * Exposes the notifications paging stream, creating a fresh NotificationPagingSource each time the
 * pager needs a new source.
 */
package app.notifications

import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import app.selneza.base.BaseViewModel
import app.remote.NotificationsRepository

class NotificationViewModel(val notificationsRepository: NotificationsRepository) : BaseViewModel(notificationsRepository)
{
	/**
	 * cachedIn keeps loaded pages in viewModelScope, so new collectors reuse them instead of
	 * reloading.
	 */
	val sharedNotifications = Pager(PagingConfig(pageSize = 5, prefetchDistance = 10), null) { NotificationPagingSource(notificationsRepository) }.flow.cachedIn(viewModelScope)
}
