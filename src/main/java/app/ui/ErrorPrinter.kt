/*
 * Player listener that prints the stack trace of each playback error.
 */
package app.ui

import androidx.media3.common.PlaybackException
import androidx.media3.common.Player

class ErrorPrinter: Player.Listener {
    public override fun onPlayerError(error: PlaybackException) {
        error.printStackTrace()
    }
}
