/*
 * Supplies the paging library with notification pages fetched from the repository, turning API
 * errors and thrown exceptions into LoadResult.Error.
 */
package app.notifications

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.remote.NotificationsRepository
import com.quanolin.selneza.data.remote.base.ResultWrapper
import com.quanolin.selneza.data.remote.model.api.Notification

class NotificationPagingSource(val notificationsRepository: NotificationsRepository) : PagingSource<Int, Notification>()
{
	/** A refresh starts again from the first page. */
	override fun getRefreshKey(state: PagingState<Int, Notification>): Int? = null

	override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Notification>
	{
		try
		{
			val currentPage = params.key ?: 1
			val response = notificationsRepository.safeApiCall { notificationsRepository.fetchNotifications(currentPage) }
			return when (response) {
				is ResultWrapper.Success -> {
					val notifications = response.data?.notifications ?: emptyList()
					// Pages are numbered from 1. Loading page 3 with five items gives prevKey 2
					// and nextKey 4, and an empty page stops further appends.
					LoadResult.Page(
						data = notifications,
						prevKey = if (currentPage == 1) null else currentPage - 1,
						nextKey = if (notifications.isEmpty()) null else currentPage + 1
					)
				}

				is ResultWrapper.Error -> {
					LoadResult.Error(Exception(response.error.message))
				}
			}
		} catch (e: Exception)
		{
			// Exceptions thrown by the repository call itself also end this load as an error
			// instead of escaping.
			return LoadResult.Error(e)
		}
	}
}
