/*
 * Maps lifecycle events to screen and player actions: resume keeps the screen awake, pause stops
 * playback and lets the screen sleep, destroy releases the player. A null window or player skips
 * its step.
 */
package videoplayer

import android.view.Window
import android.view.WindowManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.media3.exoplayer.ExoPlayer

class KeepScreenOnObserver(private val window: Window?, private val exoPlayer: ExoPlayer?) : (LifecycleOwner, Lifecycle.Event) -> Unit {
    override fun invoke(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
            Lifecycle.Event.ON_PAUSE -> {
                exoPlayer?.pause()
                window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
            Lifecycle.Event.ON_DESTROY -> {
                // A released player cannot be used again.
                exoPlayer?.release()
            }
            else -> {}
        }
    }
}
