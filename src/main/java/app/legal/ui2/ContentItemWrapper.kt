/*
 * Pairs one Content with its click callback in an object that draws the item when it is invoked
 * from a composable.
 */
package app.legal.ui2

import androidx.compose.runtime.Composable
import app.legal.screens.ContentItem
import app.util.OrderCard
import com.quanolin.selneza.data.remote.model.api.Content

class ContentItemWrapper(private val content: Content, private val onClick: () -> Unit, private val changedFlags: Int, private val kind: Int) {
    @Composable
    operator fun invoke() {
        // Kind 0 shows ContentItem, any other kind OrderCard.
        when (kind) {
            0 -> ContentItem(content, onClick)
            else -> OrderCard(content, onClick)
        }
    }
}
