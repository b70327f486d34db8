package app.player2

import android.content.Context
import android.util.Log
import android.view.SurfaceView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSource
import app.analytics.EventLogger
import app.events.ErrorMessages
import app.holder.TypedHolder
import app.download3.OfflineInfo
import core.SecurityLevel
import model.PlayerStateHolder
import offline.DownloadCacheProvider
import org.json.JSONObject

/**
 * The plain URL player (stream type 5), which TaskJob picks for an offline request: it plays the
 * downloaded copy in request.drmInfo from the download cache, so no network is needed.
 */
class DefaultPlayer(context: Context?, player: Player?, surfaceView: SurfaceView?, analyticsSink: EventLogger?) :
    PlayerController(context, player, surfaceView, analyticsSink) {

    override fun configure(request: LoadRequest?) {
        val download = request!!.drmInfo
        if (download == null) {
            // No stored download for the media id: nothing to play offline.
            handler!!.obtainMessage(1, PlaybackError(5162, ErrorMessages.forCode(5162), ErrorDetails(-1, "NoDownload", null, request.config.mediaId))).sendToTarget()
            return
        }
        val data = try { JSONObject(String(download.request.data, Charsets.UTF_8)) } catch (e: Exception) { JSONObject() }
        this.mediaId = download.request.id
        this.tag = data.optString("title", download.request.id)
        this.extra = "NA"
        this.config = try {
            TypedHolder(request.metadataJson).buildPlayerConfig(request.config.videoId, request.config.playbackInfo, OfflineInfo.getScrubPath(download), null)
        } catch (e: Exception) {
            Log.e("DefaultPlayer", "Building the player config failed", e)
            handler!!.obtainMessage(1, PlaybackError(6120, ErrorMessages.forCode(6120), ErrorDetails(-1, e.javaClass.simpleName, null, Log.getStackTraceString(e)))).sendToTarget()
            return
        }
        handler!!.obtainMessage(2).sendToTarget()
    }

    override fun createPlayer(userAgent: String?, securityLevel: SecurityLevel): MediaItem =
        initData!!.drmInfo!!.request.toMediaItem()

    /** Reads the download cache only; the stored request's stream keys pick the downloaded tracks. */
    override fun createMediaSource(mediaItem: MediaItem): MediaSource? {
        val downloads = DownloadCacheProvider.get(context!!)
        val cacheFactory = CacheDataSource.Factory().setCache(downloads.cache)
            .setUpstreamDataSourceFactory(downloads.dataSourceFactory).setCacheWriteDataSinkFactory(null)
        return DefaultMediaSourceFactory(cacheFactory).createMediaSource(mediaItem)
    }

    override fun refreshLicense() {
    }

    override val result: PlayerStateHolder?
        get() = config

    override fun toPlaybackError(error: ExoPlaybackException): PlaybackError {
        val code = if (error.type == ExoPlaybackException.TYPE_SOURCE) 5162 else 6120
        return PlaybackError(code, ErrorMessages.forCode(code), ErrorDetails(-1, error.javaClass.simpleName, null, Log.getStackTraceString(error)))
    }
}
