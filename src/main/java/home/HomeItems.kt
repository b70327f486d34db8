package home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.ui.home.TopNotice

/** List items of the home screen that take no data. */
object HomeItems {
    /** The notice that closes the home list. */
    val trailingItem: @Composable LazyItemScope.() -> Unit = { TopNotice() }
}
