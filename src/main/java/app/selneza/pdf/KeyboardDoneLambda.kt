/*
 * Runs as a keyboard action callback that ignores the scope it is given and, for every variant,
 * clears focus and then hides the keyboard.
 */
package app.selneza.pdf

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController

// Keyboard action: clears focus and hides the software keyboard.
class KeyboardDoneLambda(

    val localFocusManager: FocusManager,

    val keyboardController: SoftwareKeyboardController?,

    val variant: Int

) : (KeyboardActionScope) -> Unit {

    override fun invoke(scope: KeyboardActionScope) {

        when (variant) {

            0 -> {

                localFocusManager.clearFocus()

                // A null controller skips hiding, but focus has still been cleared by the line
                // above.
                keyboardController?.hide()

            }

            else -> {

                localFocusManager.clearFocus()

                keyboardController?.hide()

            }

        }

    }

}
