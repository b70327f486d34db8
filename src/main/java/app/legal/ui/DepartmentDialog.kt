package app.legal.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.quanolin.selneza.R

/**
 * The department choice of a content with count departments: the option chooser with one row a
 * department; Next hands the 1-based position to onNext (a toast when nothing is picked).
 */
@Composable
fun DepartmentDialog(count: Int, onNext: (Int) -> Any?, onDismiss: () -> Unit) {
    val selectedItem = remember { mutableStateOf("") }
    val label = stringResource(R.string.department_label)
    val items = remember(count, label) { ArrayList((1..count).map { "$label $it" }) }
    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = RoundedCornerShape(20.dp)) {
            NotificationListContent(
                items,
                selectedItem,
                { position -> onNext(position) },
                LocalContext.current,
                stringResource(R.string.department_required),
                onDismiss,
            )
        }
    }
}
