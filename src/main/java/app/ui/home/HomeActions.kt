package app.ui.home

import android.content.Context
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Email
import androidx.compose.ui.graphics.vector.ImageVector
import app.util.openUrl

/** The two actions of the home top bar (HomeScreenContent): both open the app's support chat. */
class HomeActionClick(private val context: Context, private val index: Int) : () -> Unit {
    override fun invoke() = openUrl(context, "https://wa.me/15555550100")
}

object HomeActionIcons {
    val leadingIcon: ImageVector = Icons.Default.Call
    val trailingIcon: ImageVector = Icons.Default.Email
}
