package app.auth.ui

import app.util.FieldValidators
import z0.W_2

/**
 * Keyboard submit handler shared by four fields. caseIndex selects the validator, and any index
 * other than 0, 1 or 2 runs the FieldValidators email check.
 */
class KeyboardSubmitAction(
    val focusManager: Q0.h,
    val valueState: W_2,
    val requiredMessage: String,
    val invalidMessage: String,
    val flagState: W_2,
    val errorState: W_2,
    val caseIndex: Int
) : Function1<Any?, Any> {
    override fun invoke(keyboardActionScope: Any?): Any {
        val keyboardActionScope = keyboardActionScope as m0.S_2
        when (caseIndex) {
            0 -> {
                (focusManager as androidx.compose.ui.focus.b_2).e(6)
                // Only case 0 validates through AuthFormValidators. The value is read from
                // valueState at submit time, not from the action scope.
                AuthFormValidators.validateEmail(requiredMessage, invalidMessage, flagState, errorState, valueState.getValue() as String)
                return Unit
            }
            1 -> {
                (focusManager as androidx.compose.ui.focus.b_2).e(6)
                FieldValidators.validatePhone(requiredMessage, invalidMessage, flagState, errorState, valueState.getValue() as String)
                return Unit
            }
            2 -> {
                (focusManager as androidx.compose.ui.focus.b_2).e(6)
                FieldValidators.validateUsername(requiredMessage, invalidMessage, flagState, errorState, valueState.getValue() as String)
                return Unit
            }
            else -> {
                (focusManager as androidx.compose.ui.focus.b_2).e(6)
                FieldValidators.validateEmail(requiredMessage, invalidMessage, flagState, errorState, valueState.getValue() as String)
                return Unit
            }
        }
    }
}
