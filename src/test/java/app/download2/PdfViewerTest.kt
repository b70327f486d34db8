package app.download2

import androidx.compose.ui.test.hasContentDescription
import com.quanolin.selneza.ui.SignedInApp
import com.quanolin.selneza.ui.SignedInApp.Companion.link
import java.io.File
import java.nio.file.Files
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.MediaServer

/** Notes 1's link points at a one-page landscape document on loopback. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StandInPdfRenderer::class, StandInPdfPage::class])
class PdfViewerTest {
    private val media = MediaServer(Files.createTempDirectory("media").toFile().also { File(it, "slides.pdf").writeText(SLIDES) }).start()

    @get:Rule
    val app = SignedInApp { it.link(110, media.url("/slides.pdf")) }

    @After
    fun stop() = media.stop()

    @Test
    fun documentOpenedFromItsListShowsItsPageAsWideAsTheViewerInThePagesProportions() {
        listOf("Anatomy", "Anatomy notes", "Notes 1").forEach(app::tap)

        val page = app.waitFor(hasContentDescription("Slide 1")).fetchSemanticsNode().size
        assertEquals(app.activity.window.decorView.width, page.width)
        assertEquals(595f / 842, page.height.toFloat() / page.width, 0.01f)
    }

    private companion object {
        const val SLIDES = """%PDF-1.4
1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj
2 0 obj << /Type /Pages /Kids [3 0 R] /Count 1 >> endobj
3 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 842 595] /Contents 4 0 R >> endobj
4 0 obj << /Length 29 >> stream
BT 72 500 Td (Slide 1) Tj ET
endstream endobj
trailer << /Root 1 0 R >>
%%EOF
"""
    }
}
