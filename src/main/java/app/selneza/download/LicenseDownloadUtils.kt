package app.selneza.download

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import app.download2.DownloadState
import app.download2.UrlSource
import app.pdf.loader.FileListScreen
import app.pdf.loader.FileListViewModel
import app.pdf.loader.FileLoadLambda
import app.pdf.loader.HomeScreenContent
import app.pdf.loader.PdfFileLoaded
import app.selneza.base.ErrorEvent
import app.selneza.base.LoadingState
import app.selneza.base.UiEvent
import com.quanolin.selneza.data.remote.model.api.FileDetails
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import theme.AppColors

abstract class LicenseDownloadUtils {

    companion object {
        @JvmField
        val NONE: Int = 0

        @JvmStatic
        fun modeEquals(first: Int, second: Int): Boolean {
            return first == second
        }

        /**
         * The PDF viewer route (PdfRoot): loads the file's details by id, then shows the document
         * from its link; a spinner while loading, a toast and pull to refresh on an error.
         */
        @OptIn(ExperimentalMaterial3Api::class)
        @Composable
        fun DownloadScreen(
            navController: NavHostController,
            viewModel: FileListViewModel,
            fileId: String?,
            title: String?
        ) {
            val idle = UiEvent()
            val uiState = viewModel.state.collectAsState(idle)
            val fileDetailsState = rememberSaveable { mutableStateOf<FileDetails?>(null) }
            val context = LocalContext.current
            val configuration: Configuration = LocalConfiguration.current
            val isLandscapeState = rememberSaveable { mutableStateOf(false) }
            val isLoadingState = rememberSaveable { mutableStateOf(false) }
            val hasErrorState = rememberSaveable { mutableStateOf(false) }
            val errorMessageState = rememberSaveable { mutableStateOf("") }
            val defaultError = stringResource(2131952155)
            val pullToRefreshState = rememberPullToRefreshState()
            val isRefreshingState = rememberSaveable { mutableStateOf(false) }
            val effectKey = Unit
            var playerState: DownloadState? = null
            LaunchedEffect(effectKey) { FileLoadLambda(viewModel, fileId ?: "")(this) }
            val state = uiState.value
            // Loading leaves the refresh flag unchanged. Loaded and error states both clear it.
            if (state is LoadingState) {
                isLoadingState.value = true
                hasErrorState.value = false
            } else if (state is PdfFileLoaded) {
                isRefreshingState.value = false
                isLoadingState.value = false
                hasErrorState.value = false
                val details: FileDetails? = state.pdfFile
                // A loaded state without details keeps the previously shown details.
                if (details != null) {
                    fileDetailsState.value = details
                }
            } else if (state is ErrorEvent) {
                isRefreshingState.value = false
                val message = state.exception.message
                // Falls back to the default error string when the error has no message.
                errorMessageState.value = message ?: defaultError
                LaunchedEffect(effectKey) {
                    Toast.makeText(context, errorMessageState.value, Toast.LENGTH_SHORT).show()
                }
                isLoadingState.value = false
                hasErrorState.value = true
            }
            // A player state exists only once details are present. Until then, the body receives
            // null.
            if (fileDetailsState.value != null) {
                // Prefer the file link and fall back to its path
                val link = (fileDetailsState.value)?.link
                    ?: (fileDetailsState.value)?.path
                    ?: ""
                // The document is downloaded through a client built on the link's own host.
                val baseUrl = link.toHttpUrlOrNull()?.resolve("/")?.toString() ?: "http://localhost/"
                val request = UrlSource(link, baseUrl)
                // The viewer state is rebuilt only when the request changes.
                playerState = remember(link) { DownloadState(request, true, true) }
            }
            // 2 is Configuration.ORIENTATION_LANDSCAPE.
            isLandscapeState.value = configuration.orientation == 2
            // A non-Activity context yields a null window.
            val activity = context as? Activity
            val window: Window? = activity?.window
            // No screenshots of the document while it is shown.
            DisposableEffect(effectKey) {
                window?.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
                onDispose { window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE) }
            }
            val background = AppColors.background
            Scaffold(
                topBar = { HomeScreenContent(navController, title ?: "", isLandscapeState)() },
                containerColor = background
            ) { padding ->
                FileListScreen(
                    isLandscapeState,
                    pullToRefreshState,
                    playerState,
                    viewModel,
                    isLoadingState,
                    hasErrorState,
                    isRefreshingState,
                    fileId ?: "",
                    errorMessageState,
                    fileDetailsState
                )(padding)
            }
        }
    }
}
