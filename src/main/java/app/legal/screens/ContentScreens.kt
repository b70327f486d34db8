package app.legal.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import app.auth.ui.PasswordKeyboardAction
import app.legal.ui.DepartmentDialog
import app.legal.ui.MultiActionLambda
import app.legal.ui2.ClickAction
import app.legal.ui2.ContentCardRenderer
import app.legal.ui2.ContentListViewModel
import app.legal.ui2.ContentScreenContent
import app.legal.ui2.ContentsLoaded
import app.legal.ui2.Done
import app.legal.ui2.ContentGridSingletons
import app.legal.ui2.LoadContentsCoroutine
import app.legal.ui2.Started
import app.selneza.base.ErrorEvent
import app.selneza.base.LoadingState
import app.serial.SerialDialog
import app.ui.home.IndexedItemContent
import app.util.showToast
import com.quanolin.selneza.R
import com.quanolin.selneza.data.remote.model.api.Content
import com.quanolin.selneza.ui.nav.PdfsRoot
import com.quanolin.selneza.ui.nav.VideosRoot
import theme.AppColors

/**
 * A material's contents (route MaterialRoot): departmentId is the id the contents are loaded by,
 * title the material's name (the name the contents' files open under), subtitle its department.
 * A tap on a bought or free content opens its files, through the department choice when it has
 * more than one; a content not bought yet opens the serial dialog, whose activation reloads the list.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OrdersScreen(navController: NavHostController, viewModel: ContentListViewModel, departmentId: String, title: String, subtitle: String) {
    val state by viewModel.state.collectAsState()
    val context = LocalContext.current
    val isLoading = remember { mutableStateOf(false) }
    val contents = remember { mutableStateOf(listOf<Content>()) }
    val isRefreshing = remember { mutableStateOf(false) }
    val selectedPosition = remember { mutableIntStateOf(0) }
    val isVideosContent = remember { mutableStateOf(false) }
    val showDepartmentDialog = remember { mutableStateOf(false) }
    val showSerialDialog = remember { mutableStateOf(false) }
    val listState = rememberPullToRefreshState()
    val activatedText = stringResource(R.string.serial_activated)

    LaunchedEffect(Unit) { LoadContentsCoroutine(viewModel, departmentId).run() }
    LaunchedEffect(state) {
        when (val event = state) {
            is LoadingState, is Started -> isLoading.value = true
            is ContentsLoaded -> {
                isLoading.value = false
                isRefreshing.value = false
                contents.value = event.contents
            }
            is Done -> {
                // The activated content shows as bought once the list is loaded again.
                showToast(context, activatedText)
                LoadContentsCoroutine(viewModel, departmentId).run()
            }
            is ErrorEvent -> {
                isLoading.value = false
                isRefreshing.value = false
                showToast(context, event.exception.message ?: "")
            }
            else -> {}
        }
    }

    Scaffold(topBar = { TopAppBar(title = { Text(title) }) }) { padding ->
        ContentScreenContent(
            listState, isLoading, contents, isRefreshing, viewModel, departmentId, selectedPosition, title,
            isVideosContent, showDepartmentDialog, navController, subtitle, showSerialDialog,
        )(padding)
    }

    if (showSerialDialog.value) {
        SerialDialog.SerialInputDialog(
            onNextClicked = { serial -> MultiActionLambda(viewModel, showSerialDialog, contents, selectedPosition).invoke(serial) },
            onDismiss = { showSerialDialog.value = false },
            onGetSerialClicked = ClickAction(context, showSerialDialog, 0),
        )
    }
    if (showDepartmentDialog.value) {
        val content = contents.value.getOrNull(selectedPosition.intValue)
        val onPick = PasswordKeyboardAction(viewModel, showDepartmentDialog, navController, title, isVideosContent, contents, selectedPosition)
        DepartmentDialog(content?.department?.toIntOrNull() ?: 1, { position -> onPick(position) }) { showDepartmentDialog.value = false }
    }
}

/** One content of the list: its card with the thumbnail, title, count and price. */
@Composable
fun ContentItem(content: Content, onClick: () -> Unit) {
    Card(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = AppColors.cardBackground),
    ) { ContentCardRenderer(content, 1)(this) }
}

/** The contents grid: the header, then one card a content, or the empty message. */
@Composable
fun VideoList(contents: List<Content>, onClick: (Int) -> Unit) {
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = Modifier.fillMaxSize().padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        item(span = { GridItemSpan(maxLineSpan) }, content = ContentGridSingletons.headerContent)
        if (contents.isEmpty()) {
            item(span = { GridItemSpan(maxLineSpan) }, content = ContentGridSingletons.emptyContent)
        }
        val itemContent = IndexedItemContent(contents, contents, onClick, 1)
        items(contents.size) { index -> itemContent(this, index) }
    }
}

/**
 * A tap on the content at pos: a bought or free content opens its files (videos or PDFs, in
 * department 1, or through the department choice when it has more than one); any other opens the
 * serial dialog.
 */
fun onSelectPosition(
    title: String,
    viewModel: ContentListViewModel,
    contents: MutableState<List<Content>>,
    isVideosContent: MutableState<Boolean>,
    showDepartmentDialog: MutableState<Boolean>,
    navController: NavHostController,
    screenTitle: String,
    selectedPosition: MutableIntState,
    showSerialDialog: MutableState<Boolean>,
    pos: Int,
) {
    val content = contents.value[pos]
    isVideosContent.value = content.contentType == "video"
    if (content.isFree || content.isUserBoughtThisContentBefore) {
        if ((content.department?.toIntOrNull() ?: 1) > 1) {
            showDepartmentDialog.value = true
        } else {
            viewModel.resetState()
            val contentId = content.contentId?.toString()
            navController.navigate(if (isVideosContent.value) VideosRoot(title, 1, contentId) else PdfsRoot(title, 1, contentId))
        }
    } else {
        showSerialDialog.value = true
    }
}
