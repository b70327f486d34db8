/*
 * Stores every argument of AppHelpers.showVideoPlayer as a property, so the call can be made later
 * from a composable context by invoking the instance.
 */
package videoplayer

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.media3.exoplayer.ExoPlayer
import app.support.AppHelpers
import com.quanolin.selneza.data.remote.model.api.FileDetails

/**
 * Replays the video player composable with its captured arguments.
 */
class VideoScreenUpdater(
    val viewModel: VideoViewModel,
    val exoPlayer: ExoPlayer?,
    val modifier: Modifier,
    val video: FileDetails,
    val isFullscreen: Boolean,
    val onRetry: () -> Unit
) {
    @Composable
    operator fun invoke() {
        // Arguments are forwarded positionally, in declaration order.
        AppHelpers.showVideoPlayer(
            viewModel,
            exoPlayer,
            modifier,
            video,
            isFullscreen,
            onRetry
        )
    }
}
