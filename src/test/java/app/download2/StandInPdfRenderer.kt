package app.download2

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.graphics.pdf.content.PdfPageTextContent
import android.os.ParcelFileDescriptor
import java.io.FileInputStream
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * Stand-in for the platform's PDF renderer, which Robolectric does not provide: the pages are the
 * document's page objects (in the order they are written), each as large as its MediaBox (its own,
 * else the document's first) with the strings its content stream shows (Tj); rendering leaves the
 * bitmap as it is.
 */
@Implements(PdfRenderer::class)
class StandInPdfRenderer {
    @RealObject
    lateinit var realRenderer: PdfRenderer

    /** Each page's width and height in points, and its text. */
    var pages = emptyList<Triple<Int, Int, String>>()

    @Implementation
    fun __constructor__(input: ParcelFileDescriptor) {
        val text = FileInputStream(input.fileDescriptor).readBytes().toString(Charsets.ISO_8859_1)
        val objects = Regex("(\\d+) 0 obj(.*?)endobj", RegexOption.DOT_MATCHES_ALL).findAll(text).associate { it.groupValues[1] to it.groupValues[2] }
        val box = Regex("/MediaBox\\s*\\[([^\\]]*)]")
        pages = objects.values.filter { Regex("/Type\\s*/Page(?!s)").containsMatchIn(it) }.map { page ->
            val (x0, y0, x1, y1) = (box.find(page) ?: box.find(text))!!.groupValues[1].trim().split(Regex("\\s+")).map { it.toFloat() }
            val shown = Regex("/Contents\\s+(\\d+) 0 R").find(page)?.let { objects[it.groupValues[1]] }.orEmpty()
            Triple((x1 - x0).toInt(), (y1 - y0).toInt(), Regex("\\((.*?)\\)\\s*Tj").findAll(shown).joinToString(" ") { it.groupValues[1] })
        }
    }

    @Implementation
    fun getPageCount(): Int = pages.size

    @Implementation
    fun openPage(index: Int): PdfRenderer.Page = ReflectionHelpers.callConstructor(
        PdfRenderer.Page::class.java,
        ClassParameter.from(PdfRenderer::class.java, realRenderer),
        ClassParameter.from(Int::class.javaPrimitiveType, index),
    )

    @Implementation
    fun close() = Unit
}

@Implements(PdfRenderer.Page::class)
class StandInPdfPage {
    private lateinit var page: Triple<Int, Int, String>

    @Implementation
    fun __constructor__(renderer: PdfRenderer, index: Int) {
        page = Shadow.extract<StandInPdfRenderer>(renderer).pages[index]
    }

    @Implementation
    fun getWidth(): Int = page.first

    @Implementation
    fun getHeight(): Int = page.second

    @Implementation
    fun render(destination: Bitmap, clip: Rect?, transform: Matrix?, mode: Int) = Unit

    @Implementation
    fun getTextContents(): List<PdfPageTextContent> = listOf(PdfPageTextContent(page.third))

    @Implementation
    fun close() = Unit
}
