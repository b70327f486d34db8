package app.legal.ui2

import app.selneza.base.UiEvent

/** The serial activation call is under way. */
object Started : UiEvent()

/** The content was activated by its serial. */
object Done : UiEvent()
