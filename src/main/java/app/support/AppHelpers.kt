package app.support

import android.content.Context
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.navigation.NavHostController
import app.pdf.loader.PdfFileLoaded
import app.selneza.base.ErrorEvent
import app.selneza.base.LoadingState
import app.selneza.base.UiEvent
import app.ui.util.GroupFilterRow
import com.quanolin.selneza.R
import com.quanolin.selneza.data.remote.model.api.FileDetails
import com.quanolin.selneza.ui.nav.Application
import androidx.navigation.NavOptionsBuilder
import app.nav.serializers.NavRouteLambdas
import components.AppTopBar
import details.DetailsViewModel
import kotlin.jvm.internal.Ref
import videoplayer.KeepScreenOnObserver
import videoplayer.VideoDetailsContent
import videoplayer.VideoViewModel
import videoplayer.trackProgress
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModel

object AppHelpers {

    /** The view model of [modelClass] in [owner]'s store, made by [factory] with [extras]. */
    @Composable
    fun <T : ViewModel> obtainViewModel(
        modelClass: Class<T>,
        owner: ViewModelStoreOwner,
        factory: ViewModelProvider.Factory?,
        extras: CreationExtras
    ): T = viewModel(modelClass.kotlin, owner, null, factory, extras)
    /**
     * Route Groups: the user's group is chosen and saved, then the app opens the main graph, or
     * goes back to the profile when it came from there.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    fun showDetailsScreen(navController: NavHostController, viewModel: DetailsViewModel, isFromProfile: Boolean, selectedGroup: String) {
        val group = remember { mutableStateOf(selectedGroup) }
        Column(Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text(stringResource(R.string.choose_group), style = MaterialTheme.typography.headlineSmall)
            GroupFilterRow(selectedGroup) { group.value = it }
            Button(
                onClick = {
                    viewModel.saveGroup(group.value)
                    if (isFromProfile) navController.popBackStack()
                    // NavRouteLambdas 20 pops Groups() inclusively.
                    else navController.navigate(Application.INSTANCE, NavRouteLambdas(20) as NavOptionsBuilder.() -> Unit)
                },
                enabled = group.value.isNotEmpty(),
                modifier = Modifier.fillMaxWidth()
            ) { Text(stringResource(R.string.group_save)) }
        }
    }


    /**
     * The video route (VideoRoot): fetches the file's details, then plays its link (or path) in a
     * 16:9 player from the saved position; keeps the screen on while resumed, pauses on pause and
     * releases the player with the screen.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun showPlayerScreen(viewModel: VideoViewModel, navController: NavHostController, fileId: String, materialName: String?) {
        val uiState = viewModel.state.collectAsState(UiEvent())
        val context = LocalContext.current
        val isLoading = remember { mutableStateOf(false) }
        val isError = remember { mutableStateOf(false) }
        val isRefreshing = remember { mutableStateOf(false) }
        val errorMessage = remember { mutableStateOf<String?>(null) }
        val fileDetailsState = remember { mutableStateOf<FileDetails?>(null) }
        val exoPlayerRef = remember { Ref.ObjectRef<ExoPlayer?>() }
        val hasStartedPlaying = remember { mutableStateOf(false) }
        val defaultError = stringResource(2131952155)

        LaunchedEffect(Unit) { viewModel.fetchFileDetails(fileId) }

        when (val state = uiState.value) {
            is LoadingState -> {
                isLoading.value = true
                isError.value = false
            }
            is PdfFileLoaded -> {
                isLoading.value = false
                isError.value = false
                isRefreshing.value = false
                val details = state.pdfFile
                if (details != null && exoPlayerRef.element == null) {
                    fileDetailsState.value = details
                    val position = viewModel.repository.localStorage.preferences.getLong("videoProgress_${details.id}", 0L)
                    exoPlayerRef.element = ExoPlayer.Builder(context).build().apply {
                        setMediaItem(MediaItem.fromUri(details.link ?: details.path ?: ""))
                        seekTo(position)
                        prepare()
                    }
                }
            }
            is ErrorEvent -> {
                isLoading.value = false
                isError.value = true
                isRefreshing.value = false
                errorMessage.value = state.exception.message ?: defaultError
                LaunchedEffect(Unit) { Toast.makeText(context, errorMessage.value, Toast.LENGTH_SHORT).show() }
            }
            else -> {}
        }

        val lifecycleOwner = LocalLifecycleOwner.current
        DisposableEffect(lifecycleOwner) {
            val window = (context as? ComponentActivity)?.window
            val observer = LifecycleEventObserver { source, event -> KeepScreenOnObserver(window, exoPlayerRef.element)(source, event) }
            lifecycleOwner.lifecycle.addObserver(observer)
            onDispose {
                lifecycleOwner.lifecycle.removeObserver(observer)
                exoPlayerRef.element?.release()
            }
        }

        Scaffold(topBar = { AppTopBar(navController = navController, title = materialName ?: "") }) { padding ->
            VideoDetailsContent(
                rememberPullToRefreshState(), rememberScrollState(), isLoading, isError, isRefreshing, viewModel, fileId,
                errorMessage, fileDetailsState, exoPlayerRef, hasStartedPlaying
            )(padding)
        }
    }

    /**
     * The player of video, saving its position every second and marking it watched at 80 %
     * (trackProgress); until playback starts a play button stands over it (onRetry starts it).
     */
    @Composable
    fun showVideoPlayer(viewModel: VideoViewModel, exoPlayer: ExoPlayer?, modifier: Modifier, video: FileDetails, isFullscreen: Boolean, onRetry: () -> Unit) {
        val milestoneReached = remember { mutableStateOf(false) }
        LaunchedEffect(exoPlayer, video.id) { trackProgress(exoPlayer, viewModel, video, milestoneReached) }
        Box(modifier.background(Color.Black)) {
            AndroidView(
                factory = { PlayerView(it).apply { player = exoPlayer } },
                update = { it.player = exoPlayer },
                modifier = Modifier.fillMaxSize(),
            )
            if (!isFullscreen) {
                IconButton(onClick = onRetry, modifier = Modifier.align(Alignment.Center)) {
                    Icon(Icons.Default.PlayArrow, contentDescription = "play", tint = Color.White)
                }
            }
        }
    }
}
