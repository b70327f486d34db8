package app.ui

import P2.S_2
import P2.X_2

class ErrorPrinter: X_2 {
    /**
     * Errors are only printed; nothing is rethrown.
     */
    public override fun j0(error: S_2) {
        error.printStackTrace()
    }
}
