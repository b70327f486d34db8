/*
 * Packs three unrelated one-argument callbacks into one function object: kind_ picks the body that
 * invoke runs, and the three capture fields are cast to whatever that body expects. Kind 0 records
 * a scanned string, kind 2 builds a PlayerView, and any other kind hands a serial on for the
 * selected file.
 */
package app.legal.ui

import android.content.Context
import android.view.View
import androidx.camera.core.ImageProxy
import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import app.legal.ui2.ContentListViewModel
import app.legal.ui2.FetchDetailCoroutine
import com.quanolin.selneza.data.remote.model.api.File
import kotlinx.coroutines.launch

@Suppress("UNCHECKED_CAST")
class ActionHandler(
    val firstCapture_: Any?,
    val secondCapture_: Any?,
    val thirdCapture_: Any?,
    val kind_: Int
) : (Any?) -> Any? {

    /**
     * Puts the arguments in the order the kind 2 body reads them, with the state second and the
     * player third; captures in any other order make its casts throw.
     */
    constructor(context: Context, player: ExoPlayer, isControllerVisible: MutableState<Boolean>) :
        this(context, isControllerVisible, player, 2)

    override fun invoke(p0: Any?): Any? {
        // kind_ selects which captured lambda body runs
        return when (kind_) {
            0 -> {
                val value = p0 as String
                val imageProxy = firstCapture_ as ImageProxy
                val serial = secondCapture_ as MutableState<String>
                val isScanning = thirdCapture_ as MutableState<Boolean>
                serial.value = value
                isScanning.value = false
                // The proxy is closed only after both states are set, because CameraX holds back
                // later analysis frames while an ImageProxy stays open.
                imageProxy.close()
                Unit
            }

            2 -> {
                // p0 is only cast, so a non-Context argument throws. The view itself is built from
                // the captured context.
                p0 as Context
                val context = firstCapture_ as Context
                val isControllerVisible = secondCapture_ as MutableState<Boolean>
                PlayerView(context).apply {
                    setPlayer(thirdCapture_ as ExoPlayer)
                    useController = true
                    resizeMode = 0
                    // The flag follows the controller's visibility.
                    setControllerVisibilityListener(PlayerView.ControllerVisibilityListener { visibility ->
                        isControllerVisible.value = visibility == View.VISIBLE
                    })
                }
            }

            else -> {
                val value = p0 as String
                val viewModel = firstCapture_ as ContentListViewModel
                val showSerialDialog = secondCapture_ as MutableState<Boolean>
                val selectedFile = thirdCapture_ as MutableState<File?>
                showSerialDialog.value = false
                val file = selectedFile.value
                // With no selected file this gives the string "null", and that string is still
                // passed to the fetch.
                val contentId = file?.contentId.toString()
                // The serial activates the file's content.
                viewModel.viewModelScope.launch { FetchDetailCoroutine(viewModel, contentId, value).run() }
                Unit
            }
        }
    }
}
