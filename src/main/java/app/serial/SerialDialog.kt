package app.serial

import android.content.Context
import android.view.View
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.legal.ui.DialogDismissAction
import app.legal.ui.MultiActionLambda
import app.legal.ui.ActionCallback
import app.legal.ui.DialogStateSetter
import app.legal.ui.ScannerComposables
import app.legal.ui.ScreenContent
import app.legal.ui.SerialSubmitAction
import com.quanolin.selneza.R

/** The activation dialog of a content that is not bought yet. */
@Suppress("UNCHECKED_CAST")
object SerialDialog {
    /** When the scanner last accepted a text (TextRecognitionHandler's 500 ms throttle). */
    @JvmStatic
    var lastClickTime: Long = 0L

    /**
     * The serial field with its paste and scan buttons, the camera view while scanning, Next (a
     * non-empty serial goes to onNextClicked and the dialog closes; an empty one shows the error)
     * and the "get a serial" link.
     */
    @Composable
    fun SerialInputDialog(onNextClicked: (String) -> Unit, onDismiss: () -> Unit, onGetSerialClicked: () -> Unit) {
        val shouldShowDialog = remember { mutableStateOf(true) }
        val serial = remember { mutableStateOf("") }
        val isSerialError = remember { mutableStateOf(false) }
        val isScanning = remember { mutableStateOf(false) }
        val focusManager = LocalFocusManager.current
        val keyboardController = LocalSoftwareKeyboardController.current
        val clipboard = LocalClipboardManager.current
        val lifecycleOwner = LocalLifecycleOwner.current
        val context = LocalContext.current
        if (!shouldShowDialog.value) return
        Dialog(onDismissRequest = DialogDismissAction(shouldShowDialog, onDismiss, 1)) {
            Surface(shape = RoundedCornerShape(20.dp)) {
                Box {
                    Column(Modifier.padding(20.dp)) {
                        Text(stringResource(R.string.serial_title), style = MaterialTheme.typography.titleMedium)
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            OutlinedTextField(
                                value = serial.value,
                                onValueChange = { serial.value = it },
                                modifier = Modifier.weight(1f),
                                label = { Text(stringResource(R.string.serial_hint)) },
                                isError = isSerialError.value,
                                singleLine = true,
                                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                                keyboardActions = KeyboardActions(onDone = {
                                    MultiActionLambda(focusManager, keyboardController, serial, isSerialError, 0).invoke(this)
                                }),
                            )
                            // Paste and scan buttons.
                            ScreenContent(clipboard, serial, isSerialError, isScanning)()
                        }
                        if (isSerialError.value) {
                            Text(stringResource(R.string.serial_required), color = MaterialTheme.colorScheme.error)
                        }
                        Button(
                            onClick = SerialSubmitAction(onNextClicked, shouldShowDialog, serial, isSerialError),
                            modifier = Modifier.fillMaxWidth().padding(top = 10.dp),
                        ) { Text(stringResource(R.string.serial_submit)) }
                        TextButton(onClick = DialogDismissAction(onGetSerialClicked, shouldShowDialog), modifier = Modifier.fillMaxWidth()) {
                            Text(stringResource(R.string.serial_get))
                        }
                    }
                    if (isScanning.value) {
                        val cameraProviderFuture = remember { ProcessCameraProvider.getInstance(context) }
                        // The camera view with its stop button and hint.
                        Box(Modifier.size(320.dp)) { ScreenContent(isScanning, cameraProviderFuture, lifecycleOwner, serial)(this) }
                    }
                }
            }
        }
    }
}
