/*
 * UI event carrying the fetched contents. The list is empty when the response had no data.
 */
package app.legal.ui2

import app.selneza.base.UiEvent
import com.quanolin.selneza.data.remote.model.api.Content

data class ContentsLoaded(val contents: List<Content>) : UiEvent()
