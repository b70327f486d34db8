package app.ui.content

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController
import app.util.OrderCard
import com.quanolin.selneza.data.remote.model.api.Content

/**
 * Item of the orders grid (FieldChangeHandler's grid branch). The other kind of the compiled class
 * was navigation-compose's own NavHost entry content, which NavHost draws itself.
 */
class ContentListItemLambda(
    val items: Any,
    val viewModel: Any,
    val navController: Any,
    val selectedContent: MutableState<*>,
    val listState: State<*>,
    val kind: Int
) {
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(
        value1: LazyGridItemScope,
        value2: Int
    ) {
        // kind decides how the untyped constructor fields are cast; a field of the wrong type
        // throws ClassCastException.
        when (kind) {
            // Order card for the item at the given index
            0 -> {
                // value2 is the item index; an index outside items throws
                // IndexOutOfBoundsException.
                val index = value2
                val content = (items as List<Content>)[index]
                // listState is passed on as the error flag, so for this kind it must hold a
                // Boolean.
                OrderCard(
                    content = content,
                    onClick = ContentClickAction(
                        content,
                        viewModel as ContentViewModel,
                        navController as NavController,
                        selectedContent as MutableState<Content?>,
                        listState as MutableState<Boolean>
                    )
                )
            }
        }
    }
}
