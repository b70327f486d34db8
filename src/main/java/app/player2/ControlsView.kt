package app.player2

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.text.Layout
import android.text.StaticLayout
import android.widget.FrameLayout
import androidx.media3.common.text.Cue

/**
 * The layer the player controls sit in, above the video. It also draws the current captions
 * (the caption listener's cues) with a [SubtitleRenderer], stacked up from the bottom.
 */
class ControlsView(context: Context) : FrameLayout(context) {
    val subtitleRenderer = SubtitleRenderer(context)
    var cues: List<Cue> = emptyList()
        set(value) {
            field = value
            invalidate()
        }

    init {
        setWillNotDraw(false)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val renderer = subtitleRenderer
        // Captions take 90 % of the width, their text 1/18 of the height, as on a TV screen.
        val textWidth = width * 9 / 10
        var bottom = height * 19 / 20
        if (textWidth <= 0) return
        for (cue in cues.reversed()) {
            val bitmap = cue.bitmap
            val text = cue.text
            if (text != null) {
                renderer.text = text
                renderer.foregroundColor = Color.WHITE
                renderer.boxColor = Color.argb(160, 0, 0, 0)
                renderer.textPadding = (renderer.cornerRadius * 2).toInt()
                renderer.textPaint.textSize = height / 18f
                val layout = StaticLayout.Builder.obtain(text, 0, text.length, renderer.textPaint, textWidth)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .setLineSpacing(renderer.spacingAdd, renderer.spacingMult)
                    .build()
                bottom -= layout.height
                renderer.textLayout = layout
                renderer.textLeft = (width - textWidth) / 2
                renderer.textTop = bottom
                renderer.draw(canvas, true)
            } else if (bitmap != null) {
                val bitmapHeight = if (cue.size > 0 && cue.bitmapHeight > 0) (height * cue.bitmapHeight).toInt() else bitmap.height
                bottom -= bitmapHeight
                renderer.bitmap = bitmap
                renderer.bitmapRect = Rect((width - textWidth) / 2, bottom, (width + textWidth) / 2, bottom + bitmapHeight)
                renderer.draw(canvas, false)
            }
        }
    }
}
