/*
 * Event carrying the loaded PDF list, possibly null, also given to UiEvent.
 */
package app.selneza.pdf

import app.selneza.base.UiEvent
import com.quanolin.selneza.data.remote.model.api.File

data class PdfsLoaded(val files: List<File>?) : UiEvent(files)
