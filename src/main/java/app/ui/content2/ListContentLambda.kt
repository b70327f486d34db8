package app.ui.content2

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.compose.ComposeContentLambda
import com.quanolin.selneza.data.remote.model.api.File

/**
 * The items of a file list: kind 0 the PDF cards, any other kind the video cards; an empty list
 * shows its message (IconLabelSlot's header item for PDFs, footer item for videos).
 */
class ListContentLambda(
    @JvmField val items: List<Any?>,
    @JvmField val onItemClick: (Any?) -> Any?,
    @JvmField val onFavourite: (Any?) -> Any?,
    @JvmField val kind: Int,
) : (LazyListScope) -> Unit {

    override fun invoke(arg: LazyListScope) {
        val lazyListScope = arg
        when (kind) {
            0 -> {
                if (items.isEmpty()) {
                    lazyListScope.item { IconLabelSlot.headerItem(this) }
                } else {
                    val size = items.size
                    val itemContent = DownloadResult(items, onItemClick, onFavourite, 0)
                    lazyListScope.items(size) { index -> itemContent(this, index) }
                }
            }

            else -> {
                if (items.isEmpty()) {
                    lazyListScope.item { IconLabelSlot.footerItem(this) }
                } else {
                    val size = items.size
                    val itemContent = DownloadResult(items, onItemClick, onFavourite, 1)
                    lazyListScope.items(size) { index -> itemContent(this, index) }
                }
            }
        }
    }
}

/**
 * One file of a list as a card: a tap hands the file to onItemClick, the heart to onFavourite.
 * Kind 0 draws the PDF card (NavBarCardLambda's card), any other kind the video card
 * (ComposeContentLambda's card, whose second button also opens the file).
 */
class DownloadResult(
    private val items: List<Any?>,
    private val onItemClick: (Any?) -> Any?,
    private val onFavourite: (Any?) -> Any?,
    private val kind: Int,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val file = items[index] as File
        Card(
            onClick = { onItemClick(file) },
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 6.dp),
        ) {
            if (kind == 0) NavBarCardLambda(file, onFavourite, 1)(this)
            else ComposeContentLambda(file, onFavourite, onItemClick, 3)(this)
        }
    }
}
