/*
 * Returns a value chosen by kind from one captured object: a page bitmap as ImageBitmap, an array
 * iterator, a list size, a paging retry or a new notification paging source, or the capture itself
 * for any other kind.
 */
package app.download2

import androidx.compose.ui.graphics.asImageBitmap
import androidx.paging.compose.LazyPagingItems
import app.notifications.NotificationPagingSource
import app.notifications.NotificationViewModel

class SwitchedThunk(
    private val captured: Any?,
    private val kind: Int,
) : Function0<Any?> {
    override operator fun invoke(): Any? {
        return when (kind) {
            0 -> (captured as PageState).data.asImageBitmap()
            1 -> (captured as Array<out Any?>).iterator()
            2 -> (captured as List<*>).size
            3 -> {
                (captured as LazyPagingItems<*>).retry()
                Unit
            }
            // Each call builds a new source.
            4 -> NotificationPagingSource((captured as NotificationViewModel).notificationsRepository)
            else -> captured
        }
    }
}
