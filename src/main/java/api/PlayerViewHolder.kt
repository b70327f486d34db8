package api

import app.player2.AspectRatioFrameLayout

/**
 * The view side PlayerController.applyVideoSize sizes: the video, content and audio containers and
 * the ratios and resize mode they follow.
 */
class PlayerViewHolder(@JvmField val playerView: PlayerViewState)

class PlayerViewState {
    @JvmField var aspectRatioLocked = false
    @JvmField var videoAspectRatio = 0.0f
    @JvmField var audioAspectRatio = 0.0f
    @JvmField var resizeMode = 1
    @JvmField var contentContainer: AspectRatioFrameLayout? = null
    @JvmField var videoContainer: AspectRatioFrameLayout? = null
    @JvmField var audioContainer: AspectRatioFrameLayout? = null
}
