package app.download2

import android.app.Application
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.ApiStubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [StandInPdfRenderer::class, StandInPdfPage::class])
class PdfViewerTest {
    private val server = ApiStubServer.start(0)

    @After
    fun stop() = server.stop()

    @Test
    fun documentFromItsLinkIsDownloadedOpenedAndItsPagesRendered() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        val link = server.baseUrl() + "media/notes1.pdf"
        val state = DownloadState(UrlSource(link, server.baseUrl()), isZoomEnable = true, loadEntries = true)

        UrlDownloader(300, 400, state, state.source, context).download()

        assertNull(state.error.value)
        assertEquals("notes1.pdf", state.file.value!!.name)
        val document = state.document.value!!
        assertEquals(1, document.pages.size)
        assertEquals(listOf(""), document.pageTexts)
        PageRenderTask(document.pages[0])(this)
        assertTrue(document.pages[0].isRendered)
        // Rendered as wide as the viewer, in the page's proportions.
        val bitmap = (document.pages[0].state.value as PageState).data
        assertEquals(300 to 388, bitmap.width to bitmap.height)
        state.close()
    }
}
