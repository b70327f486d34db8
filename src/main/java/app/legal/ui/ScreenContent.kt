/*
 * Provides composable content for the serial entry screen and the app shell, with caseId choosing
 * which of three layouts invoke draws. Case 0 shows paste and scan buttons, case 1 overlays a live
 * camera preview with a close button and a prompt while scanning is on, and other ids host the
 * navigation graph. Each secondary constructor stores its arguments in the slot order its case
 * casts, and the buttons hand their work to ActionCallback, DialogStateSetter and
 * MultiActionLambda.
 */
package app.legal.ui

import android.content.Context
import android.view.View
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavController
import app.legal.navigation.AppNavHost
import com.google.common.util.concurrent.ListenableFuture

@Suppress("UNCHECKED_CAST")
class ScreenContent(private val arg1: Any?, private val arg2: Any?, private val state: MutableState<*>, private val arg4: Any?, private val caseId: Int) {

    /**
     * For case 0: clipboard in arg1, isSerialError in arg2, serial in state and isScanning in
     * arg4.
     */
    constructor(
        clipboard: ClipboardManager,
        serial: MutableState<String>,
        isSerialError: MutableState<Boolean>,
        isScanning: MutableState<Boolean>
    ) : this(clipboard, isSerialError, serial, isScanning, 0)

    /**
     * For case 1: isScanning becomes the state slot, which decides on each composition whether the
     * camera is shown.
     */
    constructor(
        isScanning: MutableState<Boolean>,
        cameraProviderFuture: ListenableFuture<ProcessCameraProvider>,
        lifecycleOwner: LifecycleOwner,
        serial: MutableState<String>
    ) : this(cameraProviderFuture, serial, isScanning, lifecycleOwner, 1)

    /**
     * For case 2: both controllers go to arg1 and arg2, while the route and index states are read
     * on each composition.
     */
    constructor(
        navController: NavController,
        nestedNavController: NavController,
        currentRoute: MutableState<String>,
        currentIndex: MutableIntState
    ) : this(navController, nestedNavController, currentRoute, currentIndex, 2)

    /** scope is the enclosing Box's scope, which case 1 lays its views out in. */
    @Composable
    operator fun invoke(scope: BoxScope? = null) {
        when (caseId) {
            0 -> {
                val isSerialError = this.arg2 as MutableState<Boolean>
                val clipboard = this.arg1 as ClipboardManager
                val serial = this.state as MutableState<String>
                Column {
                    // A new paste handler is built on every recomposition, unlike the remembered
                    // scan handler below.
                    IconButton(
                        onClick = ActionCallback(clipboard, serial, isSerialError),
                        content = ScannerComposables.pasteIcon
                    )
                    // remember has no keys, so this handler keeps the state captured on the first
                    // composition.
                    val startScanning = remember { DialogStateSetter(arg4 as MutableState<Boolean>, 0) }
                    IconButton(onClick = startScanning, content = ScannerComposables.scanIcon)
                }
            }
            1 -> {
                val isScanning = this.state as MutableState<Boolean>
                // When the flag is false nothing is drawn, so the close button setting it false
                // removes the preview and its controls on the next recomposition.
                if (isScanning.value) {
                    val serial = this.arg2 as MutableState<String>
                    val cameraProviderFuture = this.arg1 as ListenableFuture<ProcessCameraProvider>
                    val lifecycleOwner = this.arg4 as LifecycleOwner
                    // Runs as the content of the enclosing Box
                    with(scope as BoxScope) {
                        // scope must be non-null, since a null scope makes the BoxScope cast
                        // throw. The factory runs when the view is created, and that is when the
                        // camera gets bound to lifecycleOwner.
                        AndroidView(
                            factory = MultiActionLambda(cameraProviderFuture, lifecycleOwner, serial, isScanning, 1) as (Context) -> View,
                            modifier = Modifier.fillMaxSize().padding(top = 20.dp)
                        )
                        val closeModifier = Modifier.align(Alignment.TopEnd)
                        val stopScanning = remember { DialogStateSetter(isScanning, 1) }
                        IconButton(
                            onClick = stopScanning,
                            modifier = closeModifier,
                            content = ScannerComposables.stopScanIcon
                        )
                        // The prompt sits at the top centre in white, over the preview.
                        Text(
                            text = stringResource(2131952123),
                            modifier = Modifier.padding(top = 10.dp).align(Alignment.TopCenter),
                            style = MaterialTheme.typography.bodyLarge.copy(color = Color.White)
                        )
                    }
                }
            }
            else -> {
                // Reading both states during composition means a change to the route or index
                // recomposes this and passes the new values to AppNavHost.
                val route = this.state.value as String
                val index = (this.arg4 as MutableIntState).intValue
                AppNavHost(this.arg1 as NavController, this.arg2 as NavController, route, index)
            }
        }
    }
}
