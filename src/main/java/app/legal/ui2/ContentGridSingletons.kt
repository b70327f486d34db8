package app.legal.ui2

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

/** The item bodies of the contents grid that take no arguments. */
object ContentGridSingletons {
    /** The header above the contents. */
    @JvmField
    val headerContent: @Composable LazyGridItemScope.() -> Unit = { LazyItemContent(1)(this) }

    /** The message shown when there are no contents. */
    @JvmField
    val emptyContent: @Composable LazyGridItemScope.() -> Unit = { LazyItemContent(0)(this) }
}
