/*
 * Lists each string as a selectable row bound to selectedItem, then a Next button and a Dismiss
 * button as the last two entries; Next gets the same items and selectedItem to resolve the choice.
 */
package app.legal.ui

import android.content.Context

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import java.util.ArrayList

@Composable
fun NotificationListContent(
  items: ArrayList<String>,
  selectedItem: MutableState<String>,
  onNextClicked: (Int) -> Unit,
  context: Context,
  errorMessage: String,
  onDismiss: () -> Unit
) {
  LazyColumn {
    items(items) { item ->
      SelectableItemRow(item, selectedItem)
    }
    item {
      NextButtonItem(onNextClicked, items, context, errorMessage, selectedItem)
    }
    item {
      DismissButtonItem(onDismiss)
    }
  }
}
