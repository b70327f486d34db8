/*
 * Keyboard action callback that either clears focus and validates a text field, or handles a
 * department position. The text constructor takes caseIndex from the caller, while the department
 * constructor always passes 3. Fields are stored loosely typed so both constructors share one
 * layout, and invoke casts each one back according to its branch.
 */
package app.auth.ui

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.navigation.NavHostController
import app.legal.ui2.ContentListViewModel
import app.ui.navigation.DepartmentNavigator

/**
 * The private constructor holds the shared layout and is reached only through the two public
 * constructors.
 */
class PasswordKeyboardAction private constructor(
    val caseIndex: Int,
    val focusManager: Any?,
    val keyboardController: Any?,
    val valueState: MutableState<*>,
    val requiredText: String,
    val invalidText: Any?,
    val flagState: MutableState<*>,
    val errorState: MutableState<*>
) : Function1<Any?, Unit> {
    /**
     * With this constructor, 0 and 1 validate a password and 2 an email, and the keyboard
     * controller may be null.
     */
    constructor(
        focusManager: FocusManager,
        keyboardController: SoftwareKeyboardController?,
        valueState: MutableState<String>,
        requiredText: String,
        invalidText: String,
        flagState: MutableState<Boolean>,
        errorState: MutableState<String>,
        caseIndex: Int
    ) : this(caseIndex, focusManager, keyboardController, valueState, requiredText, invalidText, flagState, errorState)

    // Case 3 reuses the fields for the department selection: focusManager holds the view model,
    // keyboardController the nav controller, valueState the dialog flag, invalidText the selected
    // position, flagState and errorState the videos flag and the contents.
    constructor(
        viewModel: ContentListViewModel,
        showDepartmentDialogState: MutableState<Boolean>,
        navController: NavHostController,
        text: String,
        isVideosContentState: MutableState<Boolean>,
        contentsState: MutableState<*>,
        selectedPositionState: MutableIntState
    ) : this(3, viewModel, navController, showDepartmentDialogState, text, selectedPositionState, isVideosContentState, contentsState)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(input: Any?) {
        when (caseIndex) {
            0 -> {
                val keyboardActionScope = input as KeyboardActionScope
                (focusManager as FocusManager).clearFocus()
                // When no software keyboard controller is available, only focus is cleared, and
                // validation still runs.
                if (keyboardController != null) {
                    (keyboardController as SoftwareKeyboardController).hide()
                }
                AuthFormValidators.validatePassword(requiredText, invalidText as String, flagState as MutableState<Boolean>, errorState as MutableState<String>, valueState.value as String)
                return
            }
            1 -> {
                val keyboardActionScope = input as KeyboardActionScope
                (focusManager as FocusManager).clearFocus()
                if (keyboardController != null) {
                    (keyboardController as SoftwareKeyboardController).hide()
                }
                AuthFormValidators.validatePassword(requiredText, invalidText as String, flagState as MutableState<Boolean>, errorState as MutableState<String>, valueState.value as String)
                return
            }
            2 -> {
                val keyboardActionScope = input as KeyboardActionScope
                (focusManager as FocusManager).clearFocus()
                if (keyboardController != null) {
                    (keyboardController as SoftwareKeyboardController).hide()
                }
                // Case 2 validates the value as an email.
                AuthFormValidators.validateEmail(requiredText, invalidText as String, flagState as MutableState<Boolean>, errorState as MutableState<String>, valueState.value as String)
                return
            }
            else -> {
                // Any caseIndex other than 0, 1 or 2 lands here.
                val position = input as Int
                val viewModel = focusManager as ContentListViewModel
                val showDepartmentDialogState = valueState
                val navController = keyboardController as NavHostController
                val selectedPositionState = invalidText as MutableIntState
                (showDepartmentDialogState as MutableState<Boolean>).value = false
                viewModel.resetState()
                // Both the selected position state and the raw position are handed over, and this
                // branch does not write selectedPositionState itself.
                DepartmentNavigator.openDepartment(navController, requiredText, flagState as MutableState<Boolean>, errorState, selectedPositionState, position)
                return
            }
        }
    }
}
