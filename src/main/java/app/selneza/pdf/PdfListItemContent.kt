/*
 * Composable screen body that places a single-line search field above a pull-to-refresh box, which
 * renders the list through ItemsListContent. Text changes, the clear button, the keyboard's Next
 * action and refresh are each handled by a small action object. Each of these four action objects
 * gets the 0/1 screen id. The state holders are shared by reference, so filtering writes into
 * filteredState while pdfsState keeps the full list that every refilter and clear starts from.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package app.selneza.pdf

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import app.selneza.base.BaseViewModel
import app.selneza.common.ItemsListContent
import theme.AppColors
import app.video.VideoRepository
import com.quanolin.selneza.R
import androidx.navigation.NavHostController

/**
 * Search field above a pull-to-refresh list. Variant 0 serves the PDF screen,
 * any other variant the video screen.
 */
class PdfListItemContent<T>(
    private val isRefreshing: MutableState<Boolean>,
    private val viewModel: BaseViewModel,
    private val folder: String,
    private val index: Int,
    private val refreshState: PullToRefreshState,
    private val searchText: MutableState<String>,
    private val pdfsState: MutableState<List<T>>,
    private val filteredState: MutableState<List<T>>,
    private val focusManager: FocusManager,
    private val keyboardController: SoftwareKeyboardController?,
    private val listContentState: MutableState<*>,
    private val navigator: NavHostController,
    private val variant: Int
) {

    /**
     * Applies the padding supplied by the enclosing layout to the outer Column. Reading
     * searchText.value and isRefreshing.value during this call makes the body recompose whenever
     * the actions change those holders.
     */
    @Composable
    operator fun invoke(it: PaddingValues) {
        // The helper actions are shared by both screens and told apart by this id.
        val actionId = if (variant == 0) 0 else 1

        // The field comes first and the refresh box below it fills the remaining space. Only the
        // list area responds to the pull gesture.
        Column(modifier = Modifier.padding(it)) {
            // The Box only gives the field full width; the field adds its own 20 dp horizontal
            // inset.
            Box(modifier = Modifier.fillMaxWidth()) {
                // Every keystroke goes to SearchFilterLambda, which gets both lists and the screen
                // id so it can refilter from the full list.
                OutlinedTextField(
                    value = searchText.value,
                    onValueChange = SearchFilterLambda(searchText, pdfsState, filteredState, actionId),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp)
                        .background(color = AppColors.cardBackground, shape = RoundedCornerShape(12)),
                    textStyle = MaterialTheme.typography.bodyMedium,
                    placeholder = {
                        Text(text = stringResource(id = R.string.search))
                    },
                    leadingIcon = {
                        Icon(
                            imageVector = Icons.Default.Search,
                            contentDescription = null
                        )
                    },
                    trailingIcon = {
                        if (searchText.value.isNotEmpty()) {
                            // The clear button exists only while the text is non-empty. Clicking
                            // it empties the text and copies pdfsState into filteredState, which
                            // restores the full list and, through the empty text, removes this
                            // button again.
                            IconButton(onClick = ClearSearchAction(searchText, pdfsState, filteredState, actionId)) {
                                Icon(imageVector = Icons.Default.Clear, contentDescription = null)
                            }
                        }
                    },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Next),
                    keyboardActions = KeyboardActions(
                        onNext = KeyboardDoneLambda(focusManager, keyboardController, actionId)
                    ),
                    singleLine = true,
                    maxLines = 1,
                    shape = RoundedCornerShape(8),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = AppColors.textColor,
                        unfocusedTextColor = AppColors.textColor,
                        focusedContainerColor = AppColors.cardBackground,
                        unfocusedContainerColor = AppColors.cardBackground,
                        focusedBorderColor = Color.Transparent,
                        unfocusedBorderColor = Color.Transparent
                    )
                )
            }

            // This snapshot is what the indicator shows. RefreshAction gets the holder itself
            // rather than this value.
            val refreshing = isRefreshing.value
            // The casts check that variant 0 comes with a PdfViewModel and any other variant with
            // a VideoRepository; a mismatch throws ClassCastException during composition.
            val screenViewModel: BaseViewModel =
                if (variant == 0) viewModel as PdfViewModel else viewModel as VideoRepository

            // The indicator state comes from the caller's refreshState. Folder and index are
            // passed on unchanged to RefreshAction together with the screen id.
            PullToRefreshBox(
                isRefreshing = refreshing,
                onRefresh = RefreshAction(screenViewModel, folder, index, isRefreshing, actionId),
                modifier = Modifier.fillMaxSize(),
                state = refreshState,
                contentAlignment = Alignment.Center
            ) {
                // The list renders filteredState, so whatever the search actions write there shows
                // up here. The full list, listContentState and the navigator are handed over as
                // the same shared holders and controller.
                ItemsListContent(screenViewModel, listContentState, filteredState, pdfsState, navigator)
            }
        }
    }
}
