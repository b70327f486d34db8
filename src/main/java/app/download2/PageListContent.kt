package app.download2

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

/** The page list of an opened document: one lazily rendered item per renderer page. */
class PageListContent(private val document: DownloadResult, private val kind: Int) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // One list item per renderer page; a zero page count adds no items.
        scope.items(document.renderer.pageCount) { index -> PdfPageItem(document, index) }
    }
}

/**
 * A page is rendered when it enters the list and freed when it leaves; until then a white blank
 * of the viewer's size stands in.
 */
@Composable
fun PdfPageItem(document: DownloadResult, index: Int) {
    val content = document.pages[index].state.value
    DisposableEffect(Unit, effect = PdfPageOrientationEffect(document, index))
    val modifier = Modifier.padding(vertical = 4.dp)
    when (content) {
        is PageState -> Image(
            bitmap = content.data.asImageBitmap(),
            contentDescription = document.pageTexts.getOrNull(index),
            modifier = modifier.fillMaxWidth(),
            contentScale = ContentScale.FillWidth,
        )
        is PageContent -> with(LocalDensity.current) {
            Box(modifier.size(content.first.toDp(), content.second.toDp()).background(Color.White))
        }
    }
}
