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
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * Stand-in for the platform's PDF renderer, which Robolectric does not provide: pages are counted
 * from the document's page objects and each page is a blank letter-size sheet.
 */
@Implements(PdfRenderer::class)
class StandInPdfRenderer {
    @RealObject
    lateinit var realRenderer: PdfRenderer
    private var pages = 0

    @Implementation
    fun __constructor__(input: ParcelFileDescriptor) {
        val text = FileInputStream(input.fileDescriptor).readBytes().toString(Charsets.ISO_8859_1)
        pages = Regex("/Type\\s*/Page(?!s)").findAll(text).count()
    }

    @Implementation
    fun getPageCount(): Int = pages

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
    @Implementation
    fun __constructor__(renderer: PdfRenderer, index: Int) = Unit

    @Implementation
    fun getWidth(): Int = 612

    @Implementation
    fun getHeight(): Int = 792

    @Implementation
    fun render(destination: Bitmap, clip: Rect?, transform: Matrix?, mode: Int) = Unit

    @Implementation
    fun getTextContents(): List<PdfPageTextContent> = listOf(PdfPageTextContent(""))

    @Implementation
    fun close() = Unit
}
