package app.ui

/** Told when the control view's controller shows or hides. */
interface ControllerVisibilityListener
