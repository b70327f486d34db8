package mainscreen

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.navigation.compose.rememberNavController
import app.navigation.NavLambda
import app.ui.launcher.LauncherCheckContent
import com.quanolin.selneza.ui.MainActivity
import effects.DisposeAction

/**
 * MainActivity's content: the activity's NavController and, inside the scaffold, the emulator check
 * that shows either its message ([showBanner] set and the check positive) or the root graph.
 * [showBanner] is the remote config's isSecure: it also keeps the window secure (no screenshots)
 * while the content is shown.
 */
class MainContent(
    @JvmField val activity: MainActivity,
    @JvmField val showBanner: Boolean,
    @JvmField val kind: Int
) {
    @Composable
    operator fun invoke() {
        val navController = rememberNavController()
        activity.navController = navController
        val detectedState = remember { mutableStateOf<Boolean?>(null) }
        if (showBanner) {
            DisposableEffect(activity) { NavLambda(9, activity.window, activity)(this) as DisposeAction }
        }
        Scaffold { padding ->
            LauncherCheckContent(activity, detectedState, showBanner)(padding)
        }
    }
}
