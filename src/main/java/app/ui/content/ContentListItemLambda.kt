package app.ui.content

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController
import app.util.OrderCard
import com.quanolin.selneza.data.remote.model.api.Content
import kotlin.jvm.internal.Lambda

class ContentListItemLambda(
    val items: Any,
    val viewModel: Any,
    val navController: Any,
    val selectedContent: MutableState<*>,
    val listState: State<*>,
    val kind: Int
) : Lambda<Unit>(4),
    Function4<Any, Any, Composer, Int, Unit> {
    override fun invoke(
        value1: Any,
        value2: Any,
        composer: Composer,
        changed: Int
    ) {
        // kind decides how the untyped constructor fields are cast; a field of the wrong type
        // throws ClassCastException.
        when (kind) {
            // Order card for the item at the given index
            0 -> {
                // value2 is the item index; an index outside items throws
                // IndexOutOfBoundsException.
                val index = (value2 as Number).toInt()
                val content = (items as List<Content>)[index]
                // Must stay paired with endReplaceableGroup so the card's slots are grouped under
                // this key across recompositions.
                composer.startReplaceableGroup(-218087630)
                // listState is passed on as the error flag, so for this kind it must hold a
                // Boolean.
                OrderCard(
                    content = content,
                    cardProperties = ContentClickAction(
                        content,
                        viewModel as ContentViewModel,
                        navController as NavController,
                        selectedContent as MutableState<Content?>,
                        listState as MutableState<Boolean>
                    ),
                    composer = composer
                )
                composer.endReplaceableGroup()
            }

            // Content of a back stack entry, looked up among the visible entries when needed
            else -> {
                val scope = value1 as X.j_2
                val shouldPagerScroll = (items as Y.c0_2).d.value == (viewModel as j4.l)
                val item = value2 as j4.l?
                var announcement = item
                // item is replaced by the last equal entry of listState only when both checks are
                // false. If nothing matches, nothing is drawn.
                if (!x9.u_2.e(selectedContent) && !shouldPagerScroll) {
                    announcement = (listState.value as List<*>).findLast {
                        item == it
                    } as j4.l?
                }
                if (announcement != null) {
                    n8.v0_2.g(
                        announcement,
                        navController as I0.d_2,
                        H0.k.b(-1263531443, J1.p_2(11, announcement, scope), composer),
                        composer,
                        384
                    )
                }
            }
        }
    }
}
