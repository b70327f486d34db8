package videoplayer

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.performClick
import androidx.core.view.children
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import com.quanolin.selneza.ui.SignedInApp
import com.quanolin.selneza.ui.SignedInApp.Companion.buy
import com.quanolin.selneza.ui.SignedInApp.Companion.link
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.file.Files
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.MediaServer

/** A bought video opened from its content's list, its link pointing at a 10 s WAV on loopback. */
@RunWith(RobolectricTestRunner::class)
class VideoScreenTest {
    private val media = MediaServer(Files.createTempDirectory("media").toFile().also { File(it, "lesson1.wav").writeBytes(wav(10)) }).start()

    @get:Rule
    val app = SignedInApp { it.buy(10); it.link(100, media.url("/lesson1.wav")) }

    @After
    fun stop() = media.stop()

    @Test
    fun videoPlaysIsMarkedWatchedAt80PercentAndResumesWhereItWasLeft() {
        listOf("Anatomy", "Anatomy videos", "Lesson 1").forEach(app::tap)
        readyPlayer()
        app.waitFor(hasContentDescription("play") and hasClickAction()).performClick()
        val prefs = app.prefs.preferences
        app.runUntil { prefs.getStringSet("contentProgress_10", null) != null }
        assertEquals(setOf("100"), prefs.getStringSet("contentProgress_10", null))

        // Left and opened again, it goes on from the point saved at the last second's tick.
        app.waitFor(hasContentDescription("back")).performClick()
        app.runUntil { player(app.activity.window.decorView) == null }
        app.tap("Lesson 1")
        val resumed = readyPlayer().currentPosition
        assertTrue("resumed at $resumed", resumed >= 8000)
        assertEquals(resumed, prefs.getLong("videoProgress_100", 0))
    }

    /** The video screen's player, once READY. */
    private fun readyPlayer(): Player {
        app.runUntil { player(app.activity.window.decorView)?.playbackState == Player.STATE_READY }
        return player(app.activity.window.decorView)!!.also { assertEquals(Player.STATE_READY, it.playbackState) }
    }

    private fun player(view: View): Player? =
        if (view is PlayerView) view.player else (view as? ViewGroup)?.children?.firstNotNullOfOrNull { player(it) }

    /** A silent 16-bit mono PCM WAV of [seconds] at 8 kHz. */
    private fun wav(seconds: Int): ByteArray {
        val size = 16000 * seconds
        return ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN).put("RIFF".toByteArray()).putInt(36 + size)
            .put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(size).array()
    }
}
