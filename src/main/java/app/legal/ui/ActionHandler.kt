package app.legal.ui

import B.X_2
import android.content.Context
import androidx.lifecycle.viewModelScope
import androidx.media3.exoplayer.ExoPlayer
import app.wishlist.CreateWishListAction
import app.wishlist.SubmitSerialLambda
import com.quanolin.selneza.data.remote.model.api.File
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.TaskCompletionSource
import app.playback.E_2
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.TasksKt
import z0.W_2

class ActionHandler(
    val firstCapture_: Any?,
    val secondCapture_: Any?,
    val thirdCapture_: Any?,
    val kind_: Int
) : (Any?) -> Any? {

    /**
     * The parameter order differs from the primary constructor. The player goes into thirdCapture_
     * and the visibility holder into secondCapture_, which is the order the kind 2 casts expect.
     */
    constructor(context: Context, player: ExoPlayer, isControllerVisible: W_2<Boolean>) :
        this(context, isControllerVisible, player, 2)

    /**
     * Every branch casts the captures to fixed types, so a kind built with captures in a different
     * order throws ClassCastException here.
     */
    override fun invoke(p0: Any?): Any? {
        // kind_ selects which captured lambda body runs
        return when (kind_) {
            0 -> {
                val value = p0 as String
                val imageProxy = firstCapture_ as X_2
                val serial = secondCapture_ as W_2<String>
                val isScanning = thirdCapture_ as W_2<Boolean>
                serial.value = value
                isScanning.value = false
                imageProxy.close()
                Unit
            }

            1 -> {
                val error = p0 as Throwable?
                TasksKt.a(
                    firstCapture_ as CancellationTokenSource,
                    secondCapture_ as Deferred<*>,
                    thirdCapture_ as TaskCompletionSource<*>,
                    error
                )
            }

            2 -> {
                // The argument is only cast, so a null or non-Context value throws. The view is
                // built from the captured context instead.
                p0 as Context
                val context = firstCapture_ as Context
                val isControllerVisible = secondCapture_ as W_2<Boolean>
                E_2(context).apply {
                    setPlayer(thirdCapture_ as ExoPlayer)
                    useController = true
                    resizeMode = 0
                    setControllerVisibilityListener(kotlinx.coroutines.tasks.a_2(isControllerVisible, 6))
                }
            }

            else -> {
                val value = p0 as String
                val viewModel = firstCapture_ as CreateWishListAction
                val showSerialDialog = secondCapture_ as W_2<Boolean>
                val selectedFile = thirdCapture_ as W_2<File?>
                // The dialog flag is cleared before the submit coroutine is launched, so it is
                // cleared even if the submit fails.
                showSerialDialog.value = false
                val file = selectedFile.value
                // With no file selected this evaluates to the text "null", and that text is still
                // submitted.
                val contentId = file?.contentId.toString()
                viewModel.viewModelScope.launch(block = SubmitSerialLambda(viewModel, contentId, value, null))
                Unit
            }
        }
    }
}
