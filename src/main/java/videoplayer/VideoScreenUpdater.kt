package videoplayer

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.media3.exoplayer.ExoPlayer
import app.support.AppHelpers
import com.quanolin.selneza.data.remote.model.api.FileDetails

/**
 * Replays the video player composable with its captured arguments. Setting bit 0 of the saved
 * changed flags makes Compose treat the call as forced.
 */
class VideoScreenUpdater(
    val viewModel: VideoViewModel,
    val exoPlayer: ExoPlayer?,
    val modifier: Modifier,
    val video: FileDetails,
    val isFullscreen: Boolean,
    val onRetry: () -> Unit,
    val changedFlags: Int
) : (Composer?, Int) -> Unit {
    override fun invoke(composer: Composer?, changed: Int) {
        AppHelpers.showVideoPlayer(
            viewModel,
            exoPlayer,
            modifier,
            video,
            isFullscreen,
            onRetry,
            composer,
            updateChangedFlags(this.changedFlags or 1)
        )
    }
}
