package app.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.content2.ListContentLambda
import com.quanolin.selneza.data.remote.model.api.File

/** The PDF files as list cards (ListContentLambda kind 0): a tap opens one, the heart toggles it. */
@Composable
fun PdfList(pdfs: List<File>, onPlayFile: (File) -> Unit, onWishlistToggle: (File) -> Unit) {
    LazyColumn(Modifier.fillMaxSize(), content = ListContentLambda(pdfs, { onPlayFile(it as File) }, { onWishlistToggle(it as File) }, 0))
}

/** The video files as list cards (ListContentLambda kind 1). */
@Composable
fun VideoList(videos: List<File>, onPlayFile: (File) -> Unit, onWishlistToggle: (File) -> Unit) {
    LazyColumn(Modifier.fillMaxSize(), content = ListContentLambda(videos, { onPlayFile(it as File) }, { onWishlistToggle(it as File) }, 1))
}

/** Asks before a file leaves the wish list: onConfirm deletes, the other two only close. */
@Composable
fun DeleteConfirmDialog(onConfirm: (Any?) -> Unit, onDismiss: () -> Unit, onCancel: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        text = { Text("Remove this file from the wish list?") },
        confirmButton = { TextButton(onClick = { onConfirm(null) }) { Text("Remove") } },
        dismissButton = { TextButton(onClick = onCancel) { Text("Cancel") } },
    )
}

/** One choosable group: a radio button and its label. */
@Composable
fun GroupItem(label: String, selected: Boolean, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        RadioButton(selected = selected, onClick = onClick)
        Text(label)
    }
}

