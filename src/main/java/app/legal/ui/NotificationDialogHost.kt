/*
 * Shows a dialog inside a right-to-left, surface-coloured box with 20dp rounded corners, handing
 * AppHelpers.showDialogIfVisible a next action and a dismiss action that share selectedItem.
 */
package app.legal.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

import app.navigation.NavLambda
import app.support.AppHelpers

@Composable
fun NotificationDialogHost(
  titleIndex: Int,
  onNextClicked: (Int) -> Unit,
  onDismiss: () -> Unit,
  selectedItem: MutableState<Boolean>
) {
  CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
    Box(
      modifier = Modifier
        .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(20.dp))
    ) {
      // Keyed only on onNextClicked, so a new selectedItem state object is not picked up while
      // that callback stays the same.
      val onNextAction = remember(onNextClicked) {
        NavLambda(1, onNextClicked, selectedItem)
      }

      val dismissAction = remember(onDismiss) {
        // Kind 1 sets selectedItem to false before onDismiss runs.
        DialogDismissAction(selectedItem, onDismiss, 1)
      }

      AppHelpers.showDialogIfVisible(titleIndex, onNextAction, dismissAction)
    }
  }
}
