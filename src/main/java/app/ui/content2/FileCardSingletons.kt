package app.ui.content2

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/** The file card's fixed contents. */
object FileCardSingletons {
    /** The icon of the card's second button: it removes the file. */
    val iconButtonContent: @Composable () -> Unit = { Icon(Icons.Filled.Delete, contentDescription = "Remove") }
}
