package state

import app.selneza.base.UiEvent

/** The home screen before its view model has sent anything. */
object HomeInitial : UiEvent()

/** The home page call is under way. */
object HomeLoading : UiEvent()
