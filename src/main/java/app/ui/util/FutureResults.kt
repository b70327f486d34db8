package app.ui.util

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.quanolin.selneza.ui.nav.NotificationRoot

/** Small composables of the main scaffold and the file cards. */
object FutureResults {
    /** The top bar's notifications button: [count] unread ones on a badge; a tap opens the list. */
    @Composable
    fun notificationsAction(count: Int, navController: NavHostController) {
        IconButton(onClick = { navController.navigate(NotificationRoot.INSTANCE) }) {
            BadgedBox(badge = { if (count > 0) Badge { androidx.compose.material3.Text(count.toString()) } }) {
                Icon(Icons.Outlined.Notifications, contentDescription = "Notifications")
            }
        }
    }

    /** The favourite heart, filled when [isFavourite]; a tap runs [onClick]. */
    @Composable
    fun favouriteButton(isFavourite: Boolean, onClick: () -> Unit) {
        IconButton(onClick = onClick) {
            Icon(if (isFavourite) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder, contentDescription = "Favourite")
        }
    }
}
