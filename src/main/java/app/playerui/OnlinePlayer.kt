package app.playerui

import api.PlaybackListener
import callback.CaptionCallback
import model.PlayerStateHolder
import model.Track

/**
 * The player as the SDK's UI drives it (PlayerDelegate for local playback, CastVdoPlayer for cast).
 * States: 1 idle, 2 buffering, 3 ready, 4 ended.
 */
interface OnlinePlayer {
    fun getState(): Int
    fun getPlayWhenReady(): Boolean
    fun setPlayWhenReady(playWhenReady: Boolean)
    fun isPlaying(): Boolean
    fun seekTo(position: Long)
    fun seekToLive()
    fun retry()
    fun isLive(): Boolean
    fun isReleased(): Boolean
    fun getDurationMs(): Long
    fun getCurrentPosition(): Long
    fun getCurrentTimeline(): TimelineSource
    fun getCurrentWindowIndex(): Int
    fun refreshState()
    fun getAllTracks(): Array<Track>
    fun getActiveTracks(): Array<Track>?
    fun selectTracks(tracks: Array<Track?>)
    fun isAdaptiveQuality(): Boolean
    fun isPlaybackSpeedSupported(): Boolean
    fun getPlaybackSpeed(): Float
    fun setPlaybackSpeed(speed: Float)
    fun isPreviewSuppressed(): Boolean
    fun getSnapshot(): PlayerStateHolder?
    fun fetchSelectedCaption(target: String?, callback: CaptionCallback)
    fun addListener(listener: PlaybackListener?)
    fun removeListener(listener: PlaybackListener?)
    /** The video's shape; never null (aspect 0 while unknown). */
    fun videoParams(): VideoParams?
    fun stop()
    fun release()
}
