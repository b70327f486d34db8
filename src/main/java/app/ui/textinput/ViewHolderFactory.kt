/*
 * Function object that wraps each given View in a new InputMethodHolder.
 */
package app.ui.textinput

import android.view.View

internal object ViewHolderFactory : (View) -> InputMethodHolder {
    override fun invoke(view: View): InputMethodHolder {
        return InputMethodHolder(view)
    }
}
