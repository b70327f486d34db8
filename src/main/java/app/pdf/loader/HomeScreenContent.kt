package app.pdf.loader

import android.content.Context
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import app.ui.components.BackButton
import app.ui.home.HomeActionClick
import app.ui.home.HomeActionIcons
import com.quanolin.selneza.ui.nav.Home
import components.AppTopBar

// Mode 0 shows the navigation content while the state is false;
// mode 1 shows the home actions on the home route and a back button elsewhere.
class HomeScreenContent {
    /**
     * Fixed by the constructor used. It picks the branch in invoke and decides how holder is cast.
     */
    val mode: Int
    val navController: NavHostController
    val screenName: String
    /**
     * Holds the state in mode 0 and the Context in mode 1. invoke casts it according to mode.
     */
    val holder: Any

    constructor(navController: NavHostController, screenName: String, hiddenState: MutableState<*>) {
        this.mode = 0
        this.navController = navController
        this.screenName = screenName
        this.holder = hiddenState
    }

    constructor(screenName: String, navController: NavHostController, context: Context) {
        this.mode = 1
        this.screenName = screenName
        this.navController = navController
        this.holder = context
    }

    @Composable
    operator fun invoke() {
        when (mode) {
            0 -> {
                if (!((holder as MutableState<*>).value as Boolean)) {
                    AppTopBar(navController = navController, title = screenName)
                }
            }
            else -> {
                // screenName must equal the Home class name, not some other route label, for
                // the home actions to appear.
                val homeRoute = Home.INSTANCE.javaClass.name
                if (screenName == homeRoute) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Both icons are 24 wide with a 5 spacer between them. HomeActionClick
                        // gets index 0 for the leading icon and 1 for the trailing one.
                        val iconSize = 24.dp
                        val context = holder as Context
                        IconButton(HomeActionClick(context, 0), Modifier.size(iconSize)) {
                            Icon(HomeActionIcons.leadingIcon, contentDescription = null)
                        }
                        Spacer(Modifier.width(5.dp))
                        IconButton(HomeActionClick(context, 1), Modifier.size(iconSize)) {
                            Icon(HomeActionIcons.trailingIcon, contentDescription = null)
                        }
                    }
                } else {
                    val tint = Color.White
                    BackButton(navController, tint)
                }
            }
        }
    }
}
