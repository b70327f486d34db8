/*
 * Wraps a notification, its dismiss callback and saved change flags as a composable lambda, so the
 * content can be rerun with the same arguments.
 */
package app.legal.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.quanolin.selneza.data.remote.model.api.Notification
import com.bumptech.glide.d_2
import dialog.NotificationDialog

class NotificationAction(
    private val notification: Notification,
    private val onDismiss: () -> Unit,
    private val flags: Int,
    private val kind: Int,
) : (Composer, Int) -> Unit {
    // Recomposes the notification content picked by [kind], reusing the stored flags.
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        // Kind 0 shows NotificationDialog, and any other kind goes to d_2.b. Both pass the stored
        // flags with the low bit set, not the changed argument.
        when (kind) {
            0 -> NotificationDialog(notification = notification, onDismiss = onDismiss, composer, updateChangedFlags(flags or 1))
            else -> d_2.b(notification, onDismiss, composer, updateChangedFlags(flags or 1))
        }
    }
}
