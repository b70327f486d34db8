package app.remote

import api.ApiService
import com.quanolin.selneza.data.remote.base.BaseRepository

/** Paged notifications and the opening (read mark) of one. */
class NotificationsRepository(val apiService: ApiService) : BaseRepository() {
    suspend fun fetchNotifications(page: Int) = apiService.fetchNotifications(page)

    suspend fun fetchNotification(id: String) = apiService.fetchNotification(id)
}
