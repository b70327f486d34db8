package app.ui.content

import app.remote.DataRepository
import app.selneza.base.BaseViewModel

/** My orders (purchases) and the contents opened from them. */
class ContentViewModel(override val repository: DataRepository) : BaseViewModel(repository) {
    /** Clears the last event, so a loaded or error state is not acted on again. */
    fun reset() = resetState()

    /** Called before opening a content: the last event is cleared for the way back. */
    fun onNavigateToContent() = resetState()
}
