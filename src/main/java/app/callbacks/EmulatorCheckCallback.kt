package app.callbacks

import androidx.compose.runtime.MutableState

/** Where the emulator check reports: the activity it runs for and the state that shows the result. */
class EmulatorCheckCallback(
    @JvmField val activity: Any?,
    @JvmField val notSafeState: MutableState<Boolean?>
)
