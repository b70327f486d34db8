package app.ui

/** Asked by the control view to enter picture-in-picture. */
interface PipRequestListener
