package app.pdf.loader

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import theme.AppColors

// Even modes render a text item from the state; odd modes render the list content of a pull-to-refresh box.
class FileListItems(
    val state: MutableState<*>,
    val mode: Int,
) {

    /**
     * scope is the lazy item scope in modes 0, 2 and 4, and is not read in the other modes.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope?) {
        when (mode) {
            0, 2, 4 -> {
                val modifier = with(scope!!) { Modifier.fillParentMaxSize() }
                Box(modifier, contentAlignment = Alignment.Center) {
                    // state must hold a String in the text modes. The cast throws for any other
                    // value, including null.
                    Text(
                        state.value as String,
                        style = MaterialTheme.typography.bodyLarge.copy(color = AppColors.titleText),
                    )
                }
            }
            else -> {
                // Every mode other than 0, 2 and 4 lands here, including even modes above 4.
                val horizontalPadding = 20.dp
                val modifier = Modifier.fillMaxSize().padding(start = horizontalPadding, end = horizontalPadding)
                // The list index follow the mode. Mode 1 gives index 2, mode 3 gives index 3, and
                // any other mode gives index 4.
                val listIndex = when (mode) {
                    1 -> 2
                    3 -> 3
                    else -> 4
                }
                // A scrollable list, so the pull-to-refresh box around it can be pulled; its one item
                // is the state's text (an even mode).
                LazyColumn(modifier) {
                    item { FileListItems(state, listIndex - listIndex % 2)(this) }
                }
            }
        }
    }
}
