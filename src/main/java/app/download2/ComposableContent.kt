/*
 * Renders one of five composable bodies, chosen by an integer kind and packaged as a plain
 * three-argument function. ComposableContent holds one captured value and forwards the receiver,
 * composer and change flags to a lambda. That lambda switches on kind and casts the capture to the
 * type the chosen body needs. The document view reads its box size, starts a load effect once, and
 * shows the page list with an overlaid indicator only once a document exists. The other bodies
 * draw a clickable text, a cover image, a retry button or a notification card.
 */
package app.download2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems

import com.quanolin.selneza.data.remote.model.api.Material
import com.quanolin.selneza.data.remote.model.api.Notification

import app.notifications.NotificationsComposables
import utils.ImageUrlView
import theme.AppColors
import app.viewer.PageIndicator

/**
 * captured must match kind: a DownloadState for 0, a () -> Unit for 1, a Material? for 2,
 * LazyPagingItems for 3 and a Notification for any other value; a mismatch throws
 * ClassCastException when the body runs.
 */
class ComposableContent(
    private val captured: Any?,
    private val kind: Int,
) : Function3<Any?, Any?, Any?, Unit> {

    @Suppress("UNCHECKED_CAST")
    private val content: @Composable (Any?) -> Unit = { receiver ->
        when (kind) {
            // Only kind 0 uses the receiver, which must be a BoxWithConstraintsScope.
            0 -> (receiver as BoxWithConstraintsScope).DocumentPages(captured as DownloadState)
            1 -> PaddedActionText(captured as () -> Unit)
            2 -> MaterialCover(captured as Material?)
            3 -> RetryButton(captured as LazyPagingItems<*>)
            else -> NotificationCardContent(captured as Notification)
        }
    }

    /**
     * p2 must be the Composer and p3 a Number whose int value becomes the changed flags; other
     * types throw before content runs.
     */
    override operator fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        // A composable lambda runs as (receiver, composer, changed flags)
        @Suppress("UNCHECKED_CAST")
        (content as (Any?, Composer, Int) -> Unit)(p1, p2 as Composer, (p3 as Number).toInt())
    }
}

@Composable
private fun BoxWithConstraintsScope.DocumentPages(viewer: DownloadState) {
    // These pixel sizes go unchanged to the load effect, the progress modifier and the page
    // indicator.
    val width = constraints.maxWidth
    val height = constraints.maxHeight
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val listState = viewer.listState
    // Keyed on Unit, the effect is created once on entering composition and disposed on leaving;
    // later size changes do not restart it.
    DisposableEffect(Unit, effect = DocumentLoadEffect(scope, context, viewer, width, height))
    val document = viewer.document.value
    if (document != null) {
        LazyColumn(
            modifier = Modifier.fillMaxSize().then(ProgressModifierFactory(viewer, width, height)(Modifier)),
            state = listState,
            horizontalAlignment = Alignment.CenterHorizontally,
            content = { SwitchedCallback(document, 0).invoke(this) },
        )
        // Placed after the list in the same box, the indicator draws over it in the bottom-end
        // corner, inset 16dp.
        PageIndicator(Modifier.align(Alignment.BottomEnd).padding(16.dp), viewer, width, height)
    }
}

/** The PDF viewer: the pages of state's document, loaded on entry, with zoom and page indicator. */
@Composable
fun PdfReader(state: DownloadState, modifier: Modifier) {
    BoxWithConstraints(modifier) { DocumentPages(state) }
}

@Composable
private fun PaddedActionText(onClick: () -> Unit) {
    // The click wrapper is remembered per onClick, so a new lambda is made only when a different
    // callback arrives.
    Text(
        text = stringResource(2131952139),
        modifier = Modifier
            .padding(top = 20.dp)
            .clickable(onClick = remember(onClick) { { onClick() } }),
        style = MaterialTheme.typography.bodyMedium.copy(color = AppColors.textColor),
    )
}

@Composable
private fun MaterialCover(material: Material?) {
    // Height is width divided by 1.7777778, so 320dp wide gives 180dp tall; a null material passes
    // an empty path rather than null.
    ImageUrlView(
        Modifier.fillMaxWidth().aspectRatio(1.7777778f),
        material?.imagePath ?: "",
    )
}

@Composable
internal fun RetryButton(items: LazyPagingItems<*>) {
    Button(
        onClick = { items.retry() },
        content = NotificationsComposables.retryLabel,
    )
}

@Composable
internal fun NotificationCardContent(notification: Notification) {
    // Top padding on the title and bottom padding on the date frame the card; the title may wrap,
    // while description and date are cut to one line, with the date at the end edge.
    Column(Modifier.fillMaxWidth()) {
        Text(
            text = notification.title.toString(),
            modifier = Modifier.padding(start = 20.dp, top = 10.dp, end = 20.dp),
            style = MaterialTheme.typography.bodyLarge.copy(color = AppColors.textColor),
        )
        Text(
            text = notification.description.toString(),
            modifier = Modifier.padding(start = 20.dp, end = 20.dp),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.bodyMedium.copy(color = AppColors.secondaryTextColor),
        )
        Text(
            text = notification.createdAt.toString(),
            modifier = Modifier
                .padding(start = 20.dp, end = 20.dp, bottom = 10.dp)
                .align(Alignment.End),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.bodyMedium.copy(color = AppColors.HINT),
        )
    }
}
