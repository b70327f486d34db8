package app.ui

/** The seekbar's listener: the control bar's click handler, which reaches the control view. */
interface ControlViewListener
