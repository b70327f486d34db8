/*
 * Renders the body of the video details screen from state holders supplied by the caller: a
 * centered spinner while loading, a pull-to-refresh error view when loading failed, and otherwise
 * a scrolling column with the player, title, a label-and-icon row and the description. The mutable
 * state values are read during composition, so writes to them elsewhere recompose this content.
 * The player sits in a plain reference instead, so swapping it alone triggers no recomposition and
 * takes effect only on the next one.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package videoplayer

import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.media3.exoplayer.ExoPlayer
import app.pdf.loader.FileListItems
import app.support.AppHelpers
import theme.AppColors
import com.quanolin.selneza.data.remote.model.api.FileDetails
import kotlin.jvm.internal.Ref

/**
 * Apart from reading, this class writes only hasStartedPlaying and isRefreshing, from its
 * callbacks, and calls play on the referenced player.
 */
class VideoDetailsContent(
    val pullToRefreshState: PullToRefreshState,
    val scrollState: ScrollState,
    val isLoading: MutableState<Boolean>,
    val isError: MutableState<Boolean>,
    val isRefreshing: MutableState<Boolean>,
    val viewModel: VideoViewModel,
    val fileId: String,
    val errorMessage: MutableState<String?>,
    val fileDetailsState: MutableState<FileDetails?>,
    val exoPlayerRef: Ref.ObjectRef<ExoPlayer?>,
    val hasStartedPlaying: MutableState<Boolean>
) {
    /**
     * The padding from the enclosing scaffold is applied only to the loaded column; the spinner
     * and the error box fill the whole area unpadded.
     */
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // Loading wins over error: while isLoading is true the error flag is not read at all.
        if (isLoading.value) {
            Box(
                modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator()
            }
        } else {
            // With isError false the column is shown even when fileDetailsState is still null;
            // then the player is skipped and the title and description render as empty text.
            if (!isError.value) {
                // Loaded view: player, title, play hint and description
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(paddingValues)
                        .verticalScroll(scrollState)
                ) {
                    val video = fileDetailsState.value
                    if (video != null) {
                        // This read feeds the player call once per composition, while onRetry
                        // re-reads exoPlayerRef.element when it runs, so it plays whatever player
                        // the reference holds at that moment.
                        val player = exoPlayerRef.element
                        // Passed as isFullscreen; onRetry sets it true, and because it is state,
                        // that write recomposes the player with the new value.
                        val started = hasStartedPlaying.value

                        // Full width at a 16:9 ratio, so a 360 dp wide screen gives a player 202.5
                        // dp tall.
                        AppHelpers.showVideoPlayer(
                            viewModel = viewModel,
                            exoPlayer = player,
                            modifier = Modifier
                                .fillMaxWidth()
                                .aspectRatio(16f / 9f),
                            video = video,
                            isFullscreen = started,
                            onRetry = {
                                hasStartedPlaying.value = true
                                // Ensure the player actually starts
                                exoPlayerRef.element?.play()
                            }
                        )
                    }
                    // Title and description below the player
                    val video2 = fileDetailsState.value
                    Text(
                        text = video2?.title ?: "",
                        modifier = Modifier
                            .padding(start = 20.dp, top = 10.dp, end = 20.dp)
                            .fillMaxWidth(),
                        textAlign = TextAlign.Start,
                        style = MaterialTheme.typography.bodyLarge.copy(color = AppColors.textColor)
                    )
                    // Label and icon side by side, separated by 10 dp, with the icon centered
                    // vertically against the text.
                    Row(
                        modifier = Modifier
                            .padding(start = 20.dp, top = 20.dp, end = 20.dp)
                            .fillMaxWidth()
                    ) {
                        Text(
                            text = stringResource(2131952214),
                            textAlign = TextAlign.Start,
                            style = MaterialTheme.typography.bodyLarge.copy(color = AppColors.textColor)
                        )
                        Spacer(Modifier.width(10.dp))
                        Image(
                            painter = painterResource(2131231238),
                            contentDescription = "play",
                            modifier = Modifier.align(Alignment.CenterVertically)
                        )
                    }
                    Text(
                        text = video2?.description ?: "",
                        modifier = Modifier
                            .padding(start = 20.dp, top = 5.dp, end = 20.dp)
                            .fillMaxWidth(),
                        textAlign = TextAlign.Start,
                        style = MaterialTheme.typography.bodyMedium.copy(color = AppColors.textColor)
                    )
                }
            } else {
                // Pulling sets isRefreshing at once so the indicator appears, then asks the view
                // model to fetch again; this class never sets it back to false.
                PullToRefreshBox(
                    isRefreshing = isRefreshing.value,
                    onRefresh = {
                        // Fetch the latest data when user pulls
                        isRefreshing.value = true
                        viewModel.fetchFileDetails(fileId)
                    },
                    modifier = Modifier.fillMaxSize(),
                    state = pullToRefreshState,
                    contentAlignment = Alignment.Center
                ) {
                    FileListItems(errorMessage, 1)(null)
                }
            }
        }
    }
}
