/*
 * Submit action for the serial dialog. A non-empty serial is passed to the callback and the dialog
 * is closed; an empty one raises the error flag.
 */
package app.legal.ui

import androidx.compose.runtime.MutableState

class SerialSubmitAction(
    private val onNextClicked: Any,
    private val shouldShowDialog: Any,
    private val serial: Any,
    private val isSerialError: Any,
) : Function0<Unit> {
    override operator fun invoke() {
        val onNextClicked = this.onNextClicked as Function1<String, Unit>
        val shouldShowDialog = this.shouldShowDialog as MutableState<Boolean>
        val serial = this.serial as MutableState<String>
        val isSerialError = this.isSerialError as MutableState<Boolean>

        if (serial.value.length > 0) {
            onNextClicked(serial.value)
            shouldShowDialog.value = false
            return
        }
        // Only an empty serial reaches this line, so the error flag is always set to true here.
        isSerialError.value = serial.value.isEmpty()
    }
}
