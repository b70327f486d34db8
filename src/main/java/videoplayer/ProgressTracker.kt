package videoplayer

import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import com.quanolin.selneza.data.remote.model.api.FileDetails
import kotlinx.coroutines.delay

/**
 * Loops until the calling coroutine is cancelled, and delay is where cancellation lands. Positions
 * are ExoPlayer milliseconds.
 */
suspend fun trackProgress(
    exoPlayer: ExoPlayer?,
    viewModel: VideoViewModel,
    fileDetails: FileDetails,
    milestoneReached: MutableState<Boolean>
) {
    while (true) {
        val duration = exoPlayer?.duration ?: 0L
        val currentPos = exoPlayer?.currentPosition ?: 0L

        val durationSec = duration
        val currentPosSec = currentPos

        // Nothing is saved before the player knows the duration (C.TIME_UNSET is negative), so
        // the stored resume point survives the start of playback.
        if (durationSec > 0) {
            // A finished video starts over next time
            if (currentPosSec >= durationSec) {
                viewModel.saveVideoProgress(fileDetails.id.toString(), 0L)
            } else {
                viewModel.saveVideoProgress(fileDetails.id.toString(), currentPosSec)
            }
        }

        // 2. Milestone Logic
        val milestoneThreshold = durationSec * 0.8
        // The positive-duration check stops an absent player from counting as watched. The flag
        // limits marking to once. For example, 600000 ms gives a threshold of 480000.
        if (!milestoneReached.value && durationSec > 0 && currentPosSec >= milestoneThreshold) {
            milestoneReached.value = true
            viewModel.repository.localStorage.markVideoWatched(
                fileDetails.contentId.toString(),
                fileDetails.id.toString()
            )
        }

        // 3. The heartbeat (runs every 1 second)
        delay(1000)
    }
}
