package app.legal.scanner

import androidx.annotation.OptIn
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.compose.runtime.MutableState
import app.legal.ui.ActionHandler
import app.legal.ui.TextRecognitionHandler
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.Text
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions

/**
 * The serial scanner's analyzer: each camera frame goes through ML Kit text recognition; an accepted
 * text (TextRecognitionHandler: 10 characters, at most once per 500 ms) fills the serial and stops
 * the scan. The frame is closed once recognition has finished.
 */
class ScanCallback(
    private val kind: Int,
    private val serial: MutableState<String>,
    private val isScanning: MutableState<Boolean>,
) : ImageAnalysis.Analyzer {

    @OptIn(ExperimentalGetImage::class)
    override fun analyze(imageProxy: ImageProxy) {
        val mediaImage = imageProxy.image
        if (mediaImage == null) {
            imageProxy.close()
            return
        }
        recognize(imageProxy)
            .addOnSuccessListener { text ->
                TextRecognitionHandler(0, ActionHandler(imageProxy, serial, isScanning, 0)).invoke(text)
            }
            .addOnCompleteListener { imageProxy.close() }
    }

    companion object {
        /**
         * ML Kit text recognition of a frame. It needs the device's ML Kit runtime, so a run
         * without one (the JVM tests) puts its stand-in here.
         */
        @JvmStatic
        @OptIn(ExperimentalGetImage::class)
        var recognize: (ImageProxy) -> Task<Text> = { frame ->
            val image = InputImage.fromMediaImage(frame.image!!, frame.imageInfo.rotationDegrees)
            recognizer.process(image)
        }

        private val recognizer by lazy { TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS) }
    }
}
