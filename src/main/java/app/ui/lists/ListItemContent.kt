package app.ui.lists

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** The one item of a list that has nothing to show: it fills the list, so the list can still be pulled. */
object ListItemContent {
    val content: @Composable LazyItemScope.() -> Unit = { Box(Modifier.fillParentMaxSize()) }
}
