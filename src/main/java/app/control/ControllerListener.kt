package app.control

import app.ui.ControllerVisibilityListener

/** The player fragment's controller-visibility listener; ControlObserver reaches the fragment through it. */
class ControllerListener(val fragment: Any) : ControllerVisibilityListener
