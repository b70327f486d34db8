/*
 * Provides the Compose pieces for the app's main UI: a navigation host, a group filter column,
 * list wrappers that show either a spinner or a list, a wishlist screen, and a Hilt view model
 * factory lookup. WishListScreen collects the view model's wishlist events and copies them into
 * saveable local state: the whole wishlist, its video and document splits, the selection, and the
 * loading and error flags. That state is handed to FileListScreen inside a pull-to-refresh box. A
 * delete goes through a confirmation dialog that calls removeFromWishList, and the later
 * FavouriteToggled event prunes the local lists without reloading.
 */
package app.ui.util

import android.content.ContextWrapper
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import app.selneza.base.ErrorEvent
import app.selneza.base.LoadingState
import app.selneza.base.UiEvent
import app.ui.components.DeleteConfirmDialog
import app.ui.components.GroupItem
import app.ui.components.PdfList
import app.ui.components.VideoList
import app.ui.home.HomeViewModel
import app.ui.nav.mainGraph
import app.wishlist.FavouriteToggled
import app.wishlist.ProgressCollector
import app.wishlist.WishListLoaded
import app.pdf.loader.FileListScreen
import app.ui.wishlist.WishListViewModel
import com.quanolin.selneza.data.remote.model.api.File
import com.quanolin.selneza.data.remote.model.api.WishList
import com.quanolin.selneza.data.remote.model.api.toFileList
import com.quanolin.selneza.data.remote.model.api.toWishList
import com.quanolin.selneza.ui.nav.Home
import components.LoadingIndicator
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory

/**
 * The host navigates with navHostController from Home, while the main graph receives the separate
 * appNavController and the optional view model; the enclosing scaffold's padding is applied to the
 * host.
 */
@Composable
fun AppNavGraph(
    mainViewModel: HomeViewModel?,
    paddingValues: PaddingValues,
    appNavController: NavHostController,
    navHostController: NavHostController
) {
    NavHost(
        navController = navHostController,
        startDestination = Home.INSTANCE,
        modifier = Modifier.padding(paddingValues)
    ) {
        mainGraph(appNavController, mainViewModel)
    }
}

@Composable
fun GroupFilterRow(
    selected: String,
    onGroupSelected: (String) -> Unit
) {
    // The initializer runs only on first composition, so later changes to the selected argument do
    // not move the highlight; only a tap does.
    val selectedGroup = rememberSaveable { mutableStateOf(selected) }

    // The labels are resolved from resources on each composition, and selection is matched by
    // string equality, so selected must equal one of these localized strings to be highlighted.
    val groups = arrayListOf(
        stringResource(2131951865),
        stringResource(2131951866),
        stringResource(2131951867),
        stringResource(2131951868)
    )

    Column(
        modifier = Modifier.padding(start = 12.dp, end = 12.dp)
    ) {
        for (group in groups) {
            val isSelected = group == selectedGroup.value
            GroupItem(group, isSelected) {
                // Local state changes before the callback, so the highlight moves even if the
                // caller ignores the event.
                selectedGroup.value = group
                onGroupSelected(group)
            }
        }
    }
}

/**
 * The spinner needs both isVisible and an empty list; when isVisible is false, an empty list is
 * passed straight to PdfList.
 */
@Composable
fun PdfListContent(
    isVisible: Boolean,
    pdfs: List<File>,
    onPlayFile: (File) -> Unit,
    onWishlistToggle: (File) -> Unit
) {
    // A spinner while the first page is still loading.
    if (isVisible && pdfs.isEmpty()) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
    } else {
        PdfList(pdfs, onPlayFile, onWishlistToggle)
    }
}

/**
 * Uses the same rule as PdfListContent, but renders VideoList.
 */
@Composable
fun VideoListContent(
    isVisible: Boolean,
    videos: List<File>,
    onPlayFile: (File) -> Unit,
    onWishlistToggle: (File) -> Unit
) {
    if (isVisible && videos.isEmpty()) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
    } else {
        VideoList(videos, onPlayFile, onWishlistToggle)
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WishListScreen(
    navController: NavHostController,
    viewModel: WishListViewModel
) {
    // The initial plain UiEvent falls into the else branch below, so nothing changes until the
    // view model emits.
    val wishlistState = viewModel.wishListState.collectAsState(UiEvent())

    val wish = rememberSaveable { mutableStateOf<List<WishList>>(emptyList()) }
    val videos = rememberSaveable { mutableStateOf<List<File>>(emptyList()) }
    val pdfs = rememberSaveable { mutableStateOf<List<File>>(emptyList()) }
    val selectedFile = rememberSaveable { mutableStateOf<File?>(null) }
    val isLoading = rememberSaveable { mutableStateOf(false) }
    val hasError = rememberSaveable { mutableStateOf(false) }
    val errorMessage = rememberSaveable { mutableStateOf("") }
    val fallback = stringResource(2131952155)
    // Two pages, matching the two tab titles.
    val pager = rememberPagerState(pageCount = { 2 })

    val scope = rememberCoroutineScope()
    val tabTitles = listOf(
        stringResource(2131952150),
        stringResource(2131952151)
    )
    val pullToRefreshState = rememberPullToRefreshState()
    val isRefreshing = rememberSaveable { mutableStateOf(false) }
    val showDeleteDialog = rememberSaveable { mutableStateOf(false) }
    val context = LocalContext.current

    // Keyed on Unit, so the fetch runs once when the screen enters composition and not on
    // recomposition; later fetches come from pull-to-refresh.
    LaunchedEffect(Unit) {
        viewModel.getWishList()
    }

    // The branch runs during composition, so its assignments repeat on every recomposition while
    // that event stays current.
    when (val state = wishlistState.value) {
        is LoadingState -> {
            isLoading.value = true
            hasError.value = false
        }

        is WishListLoaded -> {
            isRefreshing.value = false
            isLoading.value = false
            hasError.value = false
            val items = state.wishList
            if (items != null) {
                wish.value = items
                // Items are split by exact type strings, so a wishlist item whose type is neither
                // "video" nor "document" stays in wish but appears on neither page.
                videos.value = items.filter { it.type == "video" }.toFileList()
                pdfs.value = items.filter { it.type == "document" }.toFileList()
            }
        }

        is ProgressCollector -> {
            // The flags are left untouched here; the indicator is drawn in addition to the content
            // below.
            LoadingIndicator()
        }

        is FavouriteToggled -> {
            // The selected file is converted back to a WishList and removed by equality, and
            // remove drops only the first equal element. With no selection, the lists are rebuilt
            // unchanged.
            val updatedWishlist = wish.value.toMutableList()
            val deletedFile = selectedFile.value

            if (deletedFile != null) {
                val wishItem = deletedFile.toWishList()
                if (wishItem != null) {
                    updatedWishlist.remove(wishItem)
                }
            }
            wish.value = updatedWishlist
            videos.value = updatedWishlist.filter { it.type == "video" }.toFileList()
            pdfs.value = updatedWishlist.filter { it.type == "document" }.toFileList()
        }

        is ErrorEvent -> {
            isRefreshing.value = false
            // A null exception message falls back to the resource string read above.
            errorMessage.value = state.exception.message ?: fallback
            // Keyed on Unit, so the toast fires when this branch enters composition rather than on
            // every recomposition.
            LaunchedEffect(Unit) {
                Toast.makeText(context, errorMessage.value, Toast.LENGTH_SHORT).show()
            }
            isLoading.value = false
            hasError.value = true
        }

        else -> {}
    }

    // The first callback confirms: it closes the dialog and asks the view model to remove the
    // selected file. The other two only close the dialog.
    if (showDeleteDialog.value) {
        DeleteConfirmDialog(
            { _ ->
                showDeleteDialog.value = false
                selectedFile.value?.let { viewModel.removeFromWishList(it) }
            },
            {
                showDeleteDialog.value = false
            },
            {
                showDeleteDialog.value = false
            }
        )
    }

    // onRefresh sets isRefreshing, which is cleared again only by a WishListLoaded or an
    // ErrorEvent.
    PullToRefreshBox(
        isRefreshing = isRefreshing.value,
        onRefresh = {
            isRefreshing.value = true
            viewModel.getWishList()
        },
        modifier = Modifier.fillMaxSize(),
        state = pullToRefreshState,
        contentAlignment = Alignment.Center
    ) {
        // The tabs card and the two pages (FileListScreen's pager mode).
        FileListScreen(
            pager,
            tabTitles,
            scope,
            selectedFile,
            viewModel,
            isLoading,
            pdfs,
            navController,
            showDeleteDialog,
            videos
        )(PaddingValues())
    }
}

/**
 * The returned factory is built by Hilt with the owner's default factory as its delegate.
 */
@Composable
fun rememberHiltViewModelFactory(viewModelStoreOwner: ViewModelStoreOwner): androidx.lifecycle.ViewModelProvider.Factory? {
    // Owners that are not HasDefaultViewModelProviderFactory get null rather than a factory.
    if (viewModelStoreOwner !is androidx.lifecycle.HasDefaultViewModelProviderFactory) {
        return null
    }
    // This is a var because the loop below replaces it with each wrapper's base context.
    var context = LocalContext.current
    val delegateFactory = viewModelStoreOwner.defaultViewModelProviderFactory
    // The base contexts of ContextWrapper are walked until a ComponentActivity is found. Reaching a
    // context that is not a wrapper throws, naming that context.
    while (context is ContextWrapper) {
        if (context is androidx.activity.ComponentActivity) {
            return dagger.hilt.android.internal.lifecycle.HiltViewModelFactory.createInternal(context, delegateFactory)
        }
        context = context.baseContext
    }
    throw IllegalStateException("Expected an activity context for creating a HiltViewModelFactory but instead found: $context")
}
