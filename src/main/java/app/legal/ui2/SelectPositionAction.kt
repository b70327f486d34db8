/*
 * Click handler for a list position. It stores the position in the shared selection state. It then
 * passes the position, with the titles, the view model, the navigation controller and every shared
 * state, to onSelectPosition.
 */
package app.legal.ui2

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import app.legal.screens.onSelectPosition
import com.quanolin.selneza.data.remote.model.api.Content

class SelectPositionAction(private val viewModel: ContentListViewModel, private val navController: NavHostController, private val title: String, private val screenTitle: String, private val `contentsDelegate`: MutableState<List<Content>>, private val `isVideosContentDelegate`: MutableState<Boolean>, private val `showDepartmentDialogDelegate`: MutableState<Boolean>, private val `showSerialDialogDelegate`: MutableState<Boolean>, private val `selectedPositionDelegate`: MutableIntState) : (Int) -> Unit {
    override fun invoke(p1: Int): Unit {
        val pos = p1
        // Written first, so the shared state already holds pos when onSelectPosition runs, even
        // though pos is also passed directly.
        `selectedPositionDelegate`.intValue = pos
        onSelectPosition(title, viewModel, `contentsDelegate`, `isVideosContentDelegate`, `showDepartmentDialogDelegate`, navController, screenTitle, `selectedPositionDelegate`, `showSerialDialogDelegate`, pos) }
}
