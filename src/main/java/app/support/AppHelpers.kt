package app.support

import android.content.Context
import android.graphics.pdf.PdfRenderer
import android.os.Build
import android.os.ParcelFileDescriptor
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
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
import com.quanolin.selneza.data.remote.model.api.FileDetails
import components.AppTopBar
import kotlin.jvm.internal.Ref
import videoplayer.KeepScreenOnObserver
import videoplayer.VideoDetailsContent
import videoplayer.VideoViewModel
import videoplayer.trackProgress
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

object AppHelpers {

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

    /** The text of each page (for accessibility); empty texts where the platform has no text API. */
    fun readFileAsync(context: Context, descriptor: ParcelFileDescriptor): List<String> {
        PdfRenderer(descriptor.dup()).use { renderer ->
            return List(renderer.pageCount) { index ->
                if (Build.VERSION.SDK_INT >= 35) {
                    renderer.openPage(index).use { page -> page.textContents.joinToString("\n") { it.text } }
                } else {
                    ""
                }
            }
        }
    }

    /** A client for file downloads from baseUrl. */
    fun createApiService(context: Context, baseUrl: String): FileDownloadService =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(OkHttpClient.Builder().build())
            .build()
            .create(FileDownloadService::class.java)
}

interface FileDownloadService {
    @Streaming
    @GET
    suspend fun download(@Url url: String): ResponseBody
}
