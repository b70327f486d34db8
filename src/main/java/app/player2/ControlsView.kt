package app.player2

import android.content.Context
import android.widget.FrameLayout

/** The layer the player controls sit in, above the video. */
class ControlsView(context: Context) : FrameLayout(context)
