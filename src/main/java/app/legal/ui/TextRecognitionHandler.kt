package app.legal.ui

import app.serial.SerialDialog
import com.google.mlkit.vision.text.Text

class TextRecognitionHandler(
    private val kind: Int,
    private val onTextRecognized: Function1<Any?, Any?>,
) : Function1<Any?, Any?> {

    override operator fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val textBlock = p1 as Text
                val callback = onTextRecognized
                val text = textBlock.text
                val now = System.currentTimeMillis()

                // Only 10-character results count, and repeats within 500 ms are ignored
                if (text.length == 10) {
                    // The timestamp lives on SerialDialog and is shared by every handler. After a
                    // result is accepted at 1000 ms, another is accepted only from 1501 ms, since
                    // 500 is not greater than 500.
                    if (now - SerialDialog.lastClickTime > 500) {
                        SerialDialog.lastClickTime = now
                        callback(text)
                    }
                }
                return Unit
            }
            // Any other kind is a failure of the recognition: it is handed to the callback.
            else -> return onTextRecognized(p1 as Throwable)
        }
    }
}
