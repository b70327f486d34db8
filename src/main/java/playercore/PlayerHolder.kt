package playercore

import android.content.Context
import androidx.media3.exoplayer.ExoPlayer

/** The in-process players of the DEFAULT mode, one for each player view id. */
object PlayerHolder {
    private val players = HashMap<String, ExoPlayer>()

    @JvmStatic
    fun obtain(context: Context, id: String): ExoPlayer =
        players.getOrPut(id) { ExoPlayer.Builder(context.applicationContext).build() }
}
