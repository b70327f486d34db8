package app.notifications

import androidx.compose.foundation.layout.FillElement
import app.legal.ui.NotificationListContent
import com.quanolin.selneza.data.remote.model.api.Notification
import j4.F_2
import n4.c_2
import z0.W_2
import z0.p_2

/**
 * Fills the available size and hosts NotificationListContent, passing the same state and handlers
 * through unchanged.
 */
class PullToRefreshContent(val notificationsState: W_2<c_2<Notification>>, val viewModel: NotificationViewModel, val navController: F_2, val currentIndex: W_2<Int?>, val currentNotification: W_2<Notification?>, val showNotificationDialog: W_2<Boolean>) : (Any?, Any?, Any?) -> Unit
{
	override operator fun invoke(p1: Any?, p2: Any?, p3: Any?)
	{
		val composer = p2 as p_2
		val changed = (p3 as Number).toInt()
		// Skips only when the flags match 16 and z() allows skipping.
		if ((changed and 0x51) == 16 && composer.z())
		{
			composer.O()
		} else
		{
			val fillMaxSize: FillElement = androidx.compose.foundation.layout.d_2.c
			c1.c_2.c(fillMaxSize, null, null, false, null, null, null, false, NotificationListContent(notificationsState, viewModel, navController, currentIndex, currentNotification, showNotificationDialog), composer, 6, 254)
		}
	}
}
