package app.selneza.pdf

import Q0.h
import l1.S0_2
import l1.p0_2
import m0.S_2

// Keyboard action: clears focus and hides the software keyboard.
class KeyboardDoneLambda(

    val localFocusManager: h,

    val keyboardController: S0_2?,

    val variant: Int

) : (S_2) -> Unit {

    override fun invoke(scope: S_2) {

        // Both variants act the same. With a null controller, focus is still cleared but the
        // keyboard is not hidden.
        when (variant) {

            0 -> {

                h.a(localFocusManager)

                (keyboardController as p0_2?)?.a()

            }

            else -> {

                h.a(localFocusManager)

                (keyboardController as p0_2?)?.a()

            }

        }

    }

}
