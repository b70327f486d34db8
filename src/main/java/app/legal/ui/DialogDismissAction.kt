/*
 * Callable that hides a dialog by setting its MutableState flag to false and runs a callback, in
 * an order chosen by kind.
 */
package app.legal.ui

import androidx.compose.runtime.MutableState

internal class DialogDismissAction(
  private val shouldShowDialog: MutableState<Boolean>,
  private val onDismiss: () -> Unit,
  private val kind: Int
) : () -> Unit {
  constructor(onGetSerialClicked: () -> Unit, shouldShowDialog: MutableState<Boolean>) :
      this(shouldShowDialog, onGetSerialClicked, 4)

  override fun invoke() {
    if (kind == 4) {
      // Serial request: run the callback before hiding the dialog.
      onDismiss()
      shouldShowDialog.value = false
    } else {
      // Any other kind hides the dialog before the callback runs.
      shouldShowDialog.value = false
      onDismiss()
    }
  }
}
