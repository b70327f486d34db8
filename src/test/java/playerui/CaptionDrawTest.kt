package playerui

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.media3.common.text.Cue
import androidx.media3.common.text.CueGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CaptionDrawTest {
    @Test
    fun cuesReachingTheViewAreDrawnOverTheVideo() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = VdoPlayerView(activity)
        activity.setContentView(view)
        view.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 640, 360)
        val canvas = Canvas(Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888))

        view.draw(canvas)
        assertNull(view.controlsView.subtitleRenderer.textLayout)

        view.captionListener.onCues(CueGroup(listOf(Cue.Builder().setText("[en] First line").build()), 500_000))
        view.draw(canvas)
        val layout = view.controlsView.subtitleRenderer.textLayout!!
        assertEquals("[en] First line", layout.text.toString())
        // Drawn above the bottom edge, within the view.
        assertEquals(true, view.controlsView.subtitleRenderer.textTop in 0 until 360 - layout.height + 1)
    }
}
