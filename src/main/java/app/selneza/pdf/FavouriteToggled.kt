package app.selneza.pdf

import app.selneza.base.UiEvent
import com.quanolin.selneza.data.remote.model.api.File

/**
 * Data-class equality compares the file, so two toggles of an equal file compare equal.
 */
data class FavouriteToggled(val pdf: File) : UiEvent(pdf)

/** A favourite toggle is under way (PDF or video). */
object FavouriteToggleStarted : UiEvent()
