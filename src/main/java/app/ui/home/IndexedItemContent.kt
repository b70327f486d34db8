/*
 * Renders one grid item by its index, choosing by kind: kind 0 shows a MaterialCard whose click
 * action is built from a HomeViewModel, and any other kind shows a ContentItem whose click action
 * gets a list and a callback. first and second are cast differently per kind, so callers must pass
 * the types the chosen kind expects.
 */
package app.ui.home

import androidx.compose.runtime.Composable
import app.legal.screens.ContentItem
import com.quanolin.selneza.data.remote.model.api.Content
import com.quanolin.selneza.data.remote.model.api.Material

internal class IndexedItemContent(
    private val items: List<Any?>,
    private val first: Any?,
    private val second: Any?,
    private val kind: Int
) {

    /** p1 is the grid item's scope, p2 the item's index. */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(p1: Any?, p2: Int) {
        when (kind) {
            0 -> {
                    // A null material still reaches MaterialCard.
                    val material = items.get(p2) as Material?
                    val onClick = ItemClickAction(
                        material,
                        first as HomeViewModel,
                        second,
                        0
                    )
                    MaterialCard(
                        material,
                        p2,
                        onClick
                    )
            }

            else -> {
                    // Non-null cast, so a null content entry throws here.
                    val content = items.get(p2) as Content
                    val onClick = ItemClickAction(
                        first as List<*>,
                        content,
                        second as Function1<Any?, Unit>,
                        1
                    )
                    ContentItem(content, onClick)
            }
        }
    }
}
