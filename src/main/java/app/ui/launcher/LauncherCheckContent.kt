/*
 * Compose content for the launcher. On first composition it starts emulator detection on a
 * background thread, passing a callback that holds the activity and detectedState. While
 * detectedState is null nothing is drawn. When it is true and showBanner is set, a full-screen
 * text banner is shown; otherwise the navigation graph is shown through the activity's
 * navController.
 */
package app.ui.launcher

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import app.callbacks.EmulatorCheckCallback
import com.quanolin.selneza.ui.MainActivity
import navgraph.AppNavGraph
import app.security.EmulatorDetector

class LauncherCheckContent(
    @JvmField val activity: MainActivity,
    @JvmField val detectedState: MutableState<Boolean?>,
    @JvmField val showBanner: Boolean
) {

    @Composable
    operator fun invoke(padding: PaddingValues) {
        // The background check is started once, when this content enters the composition.
        LaunchedEffect(Unit) {
            val activity = activity
            // Reuses the shared detector; the first creation seeds three package names and stores
            // the application context rather than the activity in the static field.
            val detector = EmulatorDetector.instance ?: run {
                val created = EmulatorDetector()
                created.emulatorPackages = ArrayList()
                EmulatorDetector.context = activity.applicationContext
                created.emulatorPackages.add("com.google.android.launcher.layouts.genymotion")
                created.emulatorPackages.add("com.bluestacks")
                created.emulatorPackages.add("com.bignox.app")
                EmulatorDetector.instance = created
                created
            }
            // Two of these names are already in the seed list, so even the first start leaves
            // repeats in the shared list.
            val extraPackages = arrayListOf("com.microvirt.tools", "com.microvirt.download", "com.mumu.store", "com.bluestacks", "com.bignox.app", "com.ldmnq", "com.genymotion.superuser", "com.vphone.launcher")
            // These names are appended to the shared list each time the check starts.
            detector.emulatorPackages.addAll(extraPackages)
            val state = detectedState
            // Detection runs on a plain thread, off the composition; the callback gets
            // detectedState, the same state read below.
            val thread = Thread { detector.detectEmulator(EmulatorCheckCallback(activity, state)) }
            thread.start()
        }
        run {
            // Reading detectedState.value during composition subscribes to it, so a later write
            // triggers recomposition.
            val booleanValue = detectedState.value
            if (booleanValue != null) {
                // A true result with showBanner false falls through to the navigation graph, as a
                // false result does.
                if (showBanner && booleanValue) {
                    Box(
                        modifier = Modifier.fillMaxSize()
                            .background(MaterialTheme.colorScheme.background, RectangleShape)
                    ) {
                        Text(text = stringResource(2131952122), style = MaterialTheme.typography.bodyLarge)
                    }
                } else {
                    val navController = activity.navController as NavHostController?
                    // With no navController, nothing is shown.
                    if (navController != null) {
                        AppNavGraph.show(navController, padding)
                    }
                }
            }
        }
    }
}
