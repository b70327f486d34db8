package playercore

import android.content.Context
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import app.player2.LicenseSessionProvider

/** The in-process players of the DEFAULT mode, one for each player view id; licence requests go through LicenseFetcher. */
object PlayerHolder {
    private val players = HashMap<String, ExoPlayer>()

    @JvmStatic
    fun obtain(context: Context, id: String): ExoPlayer =
        players.getOrPut(id) {
            ExoPlayer.Builder(context.applicationContext)
                .setMediaSourceFactory(DefaultMediaSourceFactory(context).setDrmSessionManagerProvider(LicenseSessionProvider(context)))
                .build()
        }

    /** Releases the player of the view [id] and forgets it. */
    @JvmStatic
    fun release(id: String) {
        players.remove(id)?.release()
    }
}
