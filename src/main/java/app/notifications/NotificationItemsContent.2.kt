package app.notifications

import com.quanolin.selneza.data.remote.model.api.Notification
import j4.F_2
import n4.c_2
import z0.W_2
import z0.p_2

class NotificationItemsContent(val notificationsState: W_2<c_2<Notification>>, val viewModel: NotificationViewModel, val navController: F_2, val currentIndex: W_2<Int?>, val currentNotification: W_2<Notification?>, val showNotificationDialog: W_2<Boolean>) : (Any?, Any?, Any?, Any?) -> Unit
{
	override operator fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?)
	{
		val index = (p2 as Number).toInt()
		val composer = p3 as p_2
		val changed = (p4 as Number).toInt()
		// If the index bits of changed are unset, fold in whether e(index) reports a change: 32 if
		// it does, 16 if not.
		val dirty = if ((changed and 0x70) == 0) changed or (if (composer.e(index)) 32 else 16) else changed
		if ((dirty and 0x2d1) == 144 && composer.z())
		{
			composer.O()
		} else
		{
			// a(index) can return null, and such slots render nothing.
			val notification = notificationsState.value.a(index)
			if (notification != null)
			{
				com.bumptech.glide.d_2.b(notification, NotificationClickHandler(index, notification, viewModel, navController, currentIndex, currentNotification, showNotificationDialog), composer, 8)
			}
		}
	}
}
