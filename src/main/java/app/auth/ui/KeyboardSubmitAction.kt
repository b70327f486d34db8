package app.auth.ui

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import app.util.FieldValidators

/**
 * Keyboard submit handler shared by four fields. caseIndex selects the validator, and any index
 * other than 0, 1 or 2 runs the email check of the register form.
 */
class KeyboardSubmitAction(
    val focusManager: FocusManager,
    val valueState: MutableState<String>,
    val requiredMessage: String,
    val invalidMessage: String,
    val flagState: MutableState<Boolean>,
    val errorState: MutableState<String>,
    val caseIndex: Int
) : Function1<Any?, Unit> {
    override fun invoke(keyboardActionScope: Any?) {
        val keyboardActionScope = keyboardActionScope as KeyboardActionScope
        when (caseIndex) {
            0 -> {
                focusManager.moveFocus(FocusDirection.Down)
                // Case 0 is the login email. The value is read from
                // valueState at submit time, not from the action scope.
                AuthFormValidators.validateEmail(requiredMessage, invalidMessage, flagState, errorState, valueState.value)
                return
            }
            1 -> {
                focusManager.moveFocus(FocusDirection.Down)
                FieldValidators.validatePhone(requiredMessage, invalidMessage, flagState, errorState, valueState.value)
                return
            }
            2 -> {
                focusManager.moveFocus(FocusDirection.Down)
                FieldValidators.validateUsername(requiredMessage, invalidMessage, flagState, errorState, valueState.value)
                return
            }
            else -> {
                focusManager.moveFocus(FocusDirection.Down)
                AuthFormValidators.validateEmail(requiredMessage, invalidMessage, flagState, errorState, valueState.value)
                return
            }
        }
    }
}
