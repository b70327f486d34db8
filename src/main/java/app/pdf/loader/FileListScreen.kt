/*
 * Draws one of two screens, chosen by the constructor that built the object: a single-file view
 * (mode 0), or the wish-list tab card above a pager (mode 1). Both constructors fill the same
 * loosely typed fields, so files, scope, lazyListState, target and viewModel hold different kinds
 * of value in each mode, and invoke casts them back by mode. In mode 0 the flags are checked in
 * the order failed, then updating, then the PDF state. A pull-to-refresh reload goes through
 * FileLoadLambda to the view model's loadFile. In mode 1 each pager page is drawn by PageContent
 * with the same shared states.
 */
package app.pdf.loader

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import app.download2.DownloadState
import app.download2.PdfReader
import app.selneza.base.BaseViewModel
import app.ui.content.CardLambda
import app.ui.content.PageContent
import app.ui.wishlist.WishListViewModel
import com.quanolin.selneza.data.remote.model.api.FileDetails
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import theme.AppColors

// Mode 0 renders a single file screen; mode 1 renders the tab card and pager of the wish-list screen.
@OptIn(ExperimentalMaterial3Api::class)
class FileListScreen {
    /**
     * Set only by the constructors, to 1 for the wish-list form and 0 for the single-file form;
     * invoke treats any value other than 0 as mode 1.
     */
    val mode: Int
    /**
     * Holds the CoroutineScope in mode 1 and the nullable DownloadState in mode 0. The next field,
     * files, holds the tab list in mode 1 and the PullToRefreshState in mode 0.
     */
    val scope: Any?
    val files: Any
    /**
     * Holds the PagerState in mode 1 and the file-details state in mode 0, whose value is read as
     * a nullable FileDetails.
     */
    val lazyListState: Any
    /**
     * A WishListViewModel in mode 1 and a FileListViewModel in mode 0; invoke casts to the type
     * that matches the mode.
     */
    val viewModel: BaseViewModel
    /**
     * In mode 0 its value must be a non-null Boolean, or the cast in invoke throws.
     */
    val isLoading: MutableState<*>
    val isFailed: MutableState<*>
    val isUpdating: MutableState<*>
    /**
     * In mode 0 this doubles as the refreshing flag of the pull-to-refresh box and is set to true
     * when a refresh starts.
     */
    val isOffline: MutableState<*>
    /**
     * In mode 0 its value is shown as text in the refresh list, so it must hold a String there.
     */
    val showDetails: MutableState<*>
    /**
     * The file id String in mode 0, handed to FileLoadLambda on refresh; the NavHostController in
     * mode 1.
     */
    val target: Any

    /**
     * Wish-list form: apart from setting mode 1, each argument goes to the field of the same name.
     */
    constructor(
        lazyListState: PagerState,
        files: List<*>,
        scope: CoroutineScope,
        isLoading: MutableState<*>,
        viewModel: WishListViewModel,
        isFailed: MutableState<*>,
        isUpdating: MutableState<*>,
        target: NavHostController,
        isOffline: MutableState<*>,
        showDetails: MutableState<*>,
    ) {
        this.mode = 1
        this.lazyListState = lazyListState
        this.files = files
        this.scope = scope
        this.isLoading = isLoading
        this.viewModel = viewModel
        this.isFailed = isFailed
        this.isUpdating = isUpdating
        this.target = target
        this.isOffline = isOffline
        this.showDetails = showDetails
    }

    /**
     * Single-file form: refreshState, pdfState and fileDetails are stored in files, scope and
     * lazyListState.
     */
    constructor(
        isLoading: MutableState<*>,
        refreshState: PullToRefreshState,
        pdfState: DownloadState?,
        viewModel: FileListViewModel,
        isFailed: MutableState<*>,
        isUpdating: MutableState<*>,
        isOffline: MutableState<*>,
        target: String,
        showDetails: MutableState<*>,
        fileDetails: MutableState<*>,
    ) {
        this.mode = 0
        this.isLoading = isLoading
        this.files = refreshState
        this.scope = pdfState
        this.viewModel = viewModel
        this.isFailed = isFailed
        this.isUpdating = isUpdating
        this.isOffline = isOffline
        this.target = target
        this.showDetails = showDetails
        this.lazyListState = fileDetails
    }

    @Composable
    operator fun invoke(padding: PaddingValues) {
        when (mode) {
            0 -> {
                val contentPadding = padding
                val loading = isLoading.value as Boolean
                val rectangleShape = RectangleShape
                // The content padding is applied only while not loading
                val modifier = if (!loading) {
                    Modifier.fillMaxSize().background(AppColors.background, rectangleShape).padding(contentPadding)
                } else {
                    Modifier.fillMaxSize().background(AppColors.background, rectangleShape)
                }
                val center = Alignment.Center
                // Box children are stacked in the order they are composed, so the PdfReader
                // composed last sits above whatever the flag branches drew.
                Box(modifier, contentAlignment = center) {
                    // A failure takes priority over both updating and the PDF state, and shows
                    // only a spinner in this part.
                    val failed = isFailed.value as Boolean
                    val pdfState = scope as DownloadState?
                    if (failed) {
                        CircularProgressIndicator()
                    } else {
                        val updating = isUpdating.value as Boolean
                        val fileViewModel = viewModel as FileListViewModel
                        // While updating, the reload UI replaces the details branch, so no file is
                        // marked opened during an update.
                        if (updating) {
                            val fill = Modifier.fillMaxSize()
                            // The refresh indicator reads isOffline, and the refresh action
                            // receives that same state.
                            @Suppress("UNCHECKED_CAST")
                            val refreshing = isOffline as MutableState<Boolean>
                            val isRefreshing = refreshing.value
                            val fileId = target as String
                            // The file details are loaded again (FileLoadLambda).
                            val onRefresh: () -> Unit = {
                                refreshing.value = true
                                fileViewModel.viewModelScope.launch(block = FileLoadLambda(fileViewModel, fileId))
                            }
                            // The box body is FileListItems in mode 1, which builds the list with
                            // index 2 from showDetails.
                            PullToRefreshBox(
                                isRefreshing, onRefresh, fill, files as PullToRefreshState, center,
                            ) { FileListItems(showDetails, 1)(null) }
                        } else if (pdfState == null || pdfState.file.value != null) {
                            val details = lazyListState as MutableState<*>
                            val detailsForContent = details.value as FileDetails?
                            // The file is marked opened once its document is on disk, once per
                            // file; nothing is marked before the details arrive.
                            if (detailsForContent != null) {
                                val contentId = detailsForContent.contentId.toString()
                                val fileId = detailsForContent.id.toString()
                                // Keyed on both ids, so the update runs again only when either id
                                // changes; contentId is passed before fileId.
                                LaunchedEffect(contentId, fileId) {
                                    fileViewModel.repository.localStorage.updateFile(contentId, fileId)
                                }
                            }
                        } else {
                            // A PDF state whose file is still null gets the same spinner as the
                            // failure branch.
                            CircularProgressIndicator()
                        }
                    }
                    // This check sits outside the failed and updating branches, so the reader is
                    // drawn whenever a download state exists, even while failed or updating.
                    if (pdfState != null) {
                        val fill = Modifier.fillMaxSize()
                        PdfReader(pdfState, fill)
                    }
                }
            }
            else -> {
                Column {
                    // Card layout uses a 20 horizontal inset and a 1 cardBorder stroke. The
                    // border shape is built from 12 and the card shape from 16, so the two shapes
                    // differ.
                    val horizontalPadding = Modifier.padding(horizontal = 20.dp)
                    val borderWidth = 1.dp
                    val borderColor = AppColors.cardBorder
                    val borderShape = RoundedCornerShape(12)
                    val borderBrush = SolidColor(borderColor)
                    val cardModifier = horizontalPadding.border(borderWidth, borderBrush, borderShape)
                    val cardColors = CardDefaults.cardColors(containerColor = Color.White)
                    val cardShape = RoundedCornerShape(16)
                    // The elevation reuses the 1 dp border width.
                    val cardElevation = CardDefaults.cardElevation(defaultElevation = borderWidth)
                    // These casts rely on the wish-list constructor having stored a PagerState, a
                    // list and a CoroutineScope.
                    val pagerState = lazyListState as PagerState
                    val tabs = files as List<*>
                    val coroutineScope = scope as CoroutineScope
                    // The card comes first in the Column, so the tabs sit above the pager; the
                    // card and the pager are given the same PagerState instance.
                    Card(cardModifier, cardShape, cardColors, cardElevation) {
                        CardLambda(1, pagerState, tabs, coroutineScope)(this)
                    }
                    val fill = Modifier.fillMaxSize()
                    val navController = target as NavHostController
                    val contentViewModel = viewModel as WishListViewModel
                    // Every page gets the same loading, failure, updating, offline and details
                    // states. viewModel and target must be a WishListViewModel and a
                    // NavHostController in mode 1 for these casts to hold.
                    HorizontalPager(pagerState, fill) { page ->
                        PageContent(
                            isLoading, contentViewModel, isFailed, isUpdating, navController, isOffline,
                            showDetails,
                        )(page)
                    }
                }
            }
        }
    }
}
