/*
 * Shows the current contents inside the pull-to-refresh box through VideoList. Each position click
 * goes to a SelectPositionAction built from the same state holders. Reading contentsDelegate.value
 * makes this composable recompose when that state changes, so a refreshed list replaces the old
 * one. ContentScreenContent supplies the BoxScope.
 */
package app.legal.ui2

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import app.legal.screens.VideoList
import com.quanolin.selneza.data.remote.model.api.Content

class PullToRefreshContent(private val viewModel: ContentListViewModel, private val navController: NavHostController, private val title: String, private val screenTitle: String, private val `contentsDelegate`: MutableState<List<Content>>, private val `isVideosContentDelegate`: MutableState<Boolean>, private val `showDepartmentDialogDelegate`: MutableState<Boolean>, private val `showSerialDialogDelegate`: MutableState<Boolean>, private val `selectedPositionDelegate`: MutableIntState) {
    @Composable
    operator fun invoke(p1: BoxScope) {
            // The action holds the state objects themselves, so a click works on their current
            // values.
            VideoList(`contentsDelegate`.`value`, SelectPositionAction(viewModel, navController, title, screenTitle, `contentsDelegate`, `isVideosContentDelegate`, `showDepartmentDialogDelegate`, `showSerialDialogDelegate`, `selectedPositionDelegate`))
    }
}
