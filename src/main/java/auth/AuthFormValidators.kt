@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package auth

import android.widget.Toast
import androidx.compose.material3.Scaffold
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import app.selneza.base.ErrorEvent
import app.selneza.base.LoadingState
import app.selneza.base.UiEvent
import app.selneza.pdf.FavouriteToggleStarted
import app.selneza.pdf.PdfListItemContent
import app.selneza.pdf.SearchFilterLambda
import app.video.FavouriteToggled
import app.video.LoadVideosJob
import app.video.VideoRepository
import app.video.VideosLoaded
import com.quanolin.selneza.data.remote.model.api.File
import components.AppTopBar
import components.LoadingIndicator
import theme.AppColors

/** The video list of a content: the twin of CommonUtils.FilesListScreen for videos. */
object AuthFormValidators {

    /** The videos whose title holds query, ignoring case; a blank query keeps them all. */
    fun filterVideos(query: String, videos: List<File>): List<File> =
        if (query.trim().isEmpty()) videos else videos.filter { it.title.contains(query, ignoreCase = true) }

    @Composable
    fun VideosListScreen(
        navController: NavHostController,
        viewModel: VideoRepository,
        materialName: String,
        contentId: String,
        department: Int
    ) {
        val uiState = viewModel.state.collectAsState(UiEvent())
        val videos = rememberSaveable { mutableStateOf(emptyList<File>()) }
        val filteredVideos = rememberSaveable { mutableStateOf(emptyList<File>()) }
        val isLoading = rememberSaveable { mutableStateOf(false) }
        val errorMessage = rememberSaveable { mutableStateOf("") }
        val defaultErrorMessage = stringResource(2131952155)
        val searchQuery = rememberSaveable { mutableStateOf("") }
        val isRefreshing = rememberSaveable { mutableStateOf(false) }
        val context = LocalContext.current

        LaunchedEffect(Unit) {
            LoadVideosJob(viewModel, contentId, department).run()
        }

        when (val state = uiState.value) {
            is LoadingState -> isLoading.value = true
            is VideosLoaded -> {
                isRefreshing.value = false
                isLoading.value = false
                state.videos?.let { videos.value = it }
                SearchFilterLambda(searchQuery, videos, filteredVideos, 1)(searchQuery.value)
            }
            is FavouriteToggleStarted -> LoadingIndicator()
            is FavouriteToggled -> {
                val index = videos.value.indexOf(state.video)
                if (index >= 0) {
                    videos.value = videos.value.toMutableList().also { it[index] = it[index].copy(isFavourite = !it[index].isFavourite) }
                    SearchFilterLambda(searchQuery, videos, filteredVideos, 1)(searchQuery.value)
                }
            }
            is ErrorEvent -> {
                isRefreshing.value = false
                errorMessage.value = state.exception.message ?: defaultErrorMessage
                LaunchedEffect(Unit) {
                    Toast.makeText(context, errorMessage.value, Toast.LENGTH_SHORT).show()
                }
                isLoading.value = false
            }
            else -> {}
        }

        Scaffold(
            topBar = { AppTopBar(navController = navController, title = materialName) },
            containerColor = AppColors.background
        ) { padding ->
            PdfListItemContent(
                isRefreshing, viewModel, contentId, department, rememberPullToRefreshState(), searchQuery,
                videos, filteredVideos, LocalFocusManager.current, LocalSoftwareKeyboardController.current,
                isLoading, navController, 1
            )(padding)
        }
    }
}
