/*
 * Screen body laid out inside a scaffold's padding. While loading with no contents yet, it shows a
 * centred spinner; otherwise it shows a pull-to-refresh box around the list. The caller owns every
 * MutableState and passes each one down unchanged. So PullToRefreshContent and, through it,
 * SelectPositionAction write the same selection, dialog and video flags this screen was given. A
 * pull runs ActionCallback with the view model, the department name and the refreshing state. The
 * box's indicator follows isRefreshingDelegate.
 */
package app.legal.ui2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import app.legal.ui.ActionCallback
import com.quanolin.selneza.data.remote.model.api.Content

@OptIn(ExperimentalMaterial3Api::class)
class ContentScreenContent(private val listState: PullToRefreshState, private val `isLoadingDelegate`: MutableState<Boolean>, private val `contentsDelegate`: MutableState<List<Content>>, private val `isRefreshingDelegate`: MutableState<Boolean>, private val viewModel: ContentListViewModel, private val departmentName: String, private val `selectedPositionDelegate`: MutableIntState, private val title: String, private val `isVideosContentDelegate`: MutableState<Boolean>, private val `showDepartmentDialogDelegate`: MutableState<Boolean>, private val navController: NavHostController, private val screenTitle: String, private val `showSerialDialogDelegate`: MutableState<Boolean>) {
    @Composable
    operator fun invoke(p1: PaddingValues) {
        val padding = p1
            // Outer box inside the scaffold padding
            Box(modifier = Modifier.padding(padding), contentAlignment = Alignment.TopStart) {
            // Column holding either the progress indicator or the pull-to-refresh list
            Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                // The spinner only replaces an empty screen. A load that starts while contents are
                // held keeps the list visible.
                if (`isLoadingDelegate`.`value` && `contentsDelegate`.`value`.isEmpty()) {
                    CircularProgressIndicator()
                } else {
                    val contentAlignment = Alignment.Center
                    // Reading the value here makes this composable recompose when the refreshing
                    // flag changes.
                    val isRefreshing = `isRefreshingDelegate`.`value`
                    // The refresh of the contents (app.legal.actions.RefreshAction) is
                    // ActionCallback's case 1.
                    val onRefresh = ActionCallback(viewModel, departmentName, `isRefreshingDelegate`, 1)
                    PullToRefreshBox(isRefreshing, onRefresh, Modifier.fillMaxSize(), listState, contentAlignment) {
                        // A new PullToRefreshContent is built on each recomposition and invoked at
                        // once with the box's BoxScope. The state holders it gets are the same
                        // objects this screen holds.
                        PullToRefreshContent(viewModel, navController, title, screenTitle, `contentsDelegate`, `isVideosContentDelegate`, `showDepartmentDialogDelegate`, `showSerialDialogDelegate`, `selectedPositionDelegate`)(this)
                    }
                }
            }
            }
    }
}
