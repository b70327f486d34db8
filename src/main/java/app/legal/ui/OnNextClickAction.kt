/*
 * Next click handler: toasts errorMessage on an empty selection, else reports the selection's
 * 1-based position.
 */
package app.legal.ui

import android.content.Context

import androidx.compose.runtime.MutableState

import app.util.showToast

import java.util.ArrayList

internal class OnNextClickAction(
  private val onNextClicked: (Int) -> Unit,
  private val items: ArrayList<String>,
  private val context: Context,
  private val errorMessage: String,
  private val selectedItem: MutableState<String>
) : () -> Unit {
  override fun invoke() {
    if (selectedItem.value.length > 0) {
      // Example: items [a, b] with b selected passes 2; a selection not in items passes 0.
      onNextClicked(items.indexOf(selectedItem.value) + 1)
    } else {
      showToast(context, errorMessage)
    }
  }
}
