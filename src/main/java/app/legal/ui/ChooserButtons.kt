package app.legal.ui

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.quanolin.selneza.R

/** The chooser's Next button (OnNextClickAction). */
@Composable
fun NextButtonItem(
    onNextClicked: (Int) -> Unit,
    items: ArrayList<String>,
    context: Context,
    errorMessage: String,
    selectedItem: MutableState<String>
) {
    val onClick = remember(onNextClicked, items, selectedItem) { OnNextClickAction(onNextClicked, items, context, errorMessage, selectedItem) }
    Button(onClick = onClick, modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
        Text(stringResource(R.string.chooser_next))
    }
}

/** The chooser's dismiss button. */
@Composable
fun DismissButtonItem(onDismiss: () -> Unit) {
    TextButton(onClick = onDismiss, modifier = Modifier.fillMaxWidth()) {
        Text(stringResource(R.string.chooser_cancel))
    }
}
