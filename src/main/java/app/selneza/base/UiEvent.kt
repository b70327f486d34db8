package app.selneza.base

/** What a view model tells its screen; subclasses carry the loaded data. */
open class UiEvent(val data: Any? = null)

/** The call failed; the screen shows exception.message. */
class ErrorEvent(val exception: Exception) : UiEvent(exception)

/** A call is under way. */
object LoadingState : UiEvent()
