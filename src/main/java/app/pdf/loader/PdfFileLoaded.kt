/*
 * UI event carrying the loaded file details, which may be null.
 */
package app.pdf.loader

import app.selneza.base.UiEvent
import com.quanolin.selneza.data.remote.model.api.FileDetails

data class PdfFileLoaded(val pdfFile: FileDetails?) : UiEvent(pdfFile)
