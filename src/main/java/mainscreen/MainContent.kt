package mainscreen

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.navigation.compose.rememberNavController
import app.ui.launcher.LauncherCheckContent
import com.quanolin.selneza.ui.MainActivity

/**
 * MainActivity's content: the activity's NavController and, inside the scaffold, the emulator check
 * that shows either its message ([showBanner] set and the check positive) or the root graph.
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
        Scaffold { padding ->
            LauncherCheckContent(activity, detectedState, showBanner)(padding)
        }
    }
}
