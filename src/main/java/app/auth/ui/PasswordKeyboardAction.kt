package app.auth.ui

import app.legal.ui2.PageState
import app.ui.department.DepartmentViewModel
import app.ui.navigation.DepartmentNavigator
import app.util.FieldValidators
import j4.F_2
import l1.S0_2
import l1.p0_2
import z0.W_2
import z0.b0_2

/**
 * Keyboard action shared by three text fields (cases 0 to 2) and, for any other index, the
 * department picker. Fields are typed loosely because their meaning changes with caseIndex.
 */
class PasswordKeyboardAction private constructor(
    val caseIndex: Int,
    val focusManager: Any?,
    val keyboardController: Any?,
    val valueState: W_2,
    val requiredText: String,
    val invalidText: Any?,
    val flagState: W_2,
    val errorState: W_2
) : Function1<Any?, Any> {
    constructor(
        focusManager: Q0.h,
        keyboardController: S0_2?,
        valueState: W_2,
        requiredText: String,
        invalidText: String,
        flagState: W_2,
        errorState: W_2,
        caseIndex: Int
    ) : this(caseIndex, focusManager, keyboardController, valueState, requiredText, invalidText, flagState, errorState)

    // Case 3 reuses the fields for the department selection: focusManager holds the view model,
    // keyboardController the nav controller, valueState the dialog flag, invalidText the selected
    // position, flagState and errorState the videos flag and the contents.
    constructor(
        viewModel: DepartmentViewModel,
        showDepartmentDialogState: W_2,
        navController: F_2,
        text: String,
        isVideosContentState: W_2,
        contentsState: W_2,
        selectedPositionState: b0_2
    ) : this(3, viewModel, navController, showDepartmentDialogState, text, selectedPositionState, isVideosContentState, contentsState)

    override fun invoke(input: Any?): Any {
        when (caseIndex) {
            0 -> {
                val keyboardActionScope = input as m0.S_2
                Q0.h.a(focusManager as Q0.h)
                // keyboardController is nullable in the text-field constructor, so the call on it
                // is skipped when it is absent. Validation still runs either way.
                if (keyboardController != null) {
                    (keyboardController as p0_2).a()
                }
                AuthFormValidators.validatePassword(requiredText, invalidText as String, flagState, errorState, valueState.getValue() as String)
                return Unit
            }
            1 -> {
                val keyboardActionScope = input as m0.S_2
                Q0.h.a(focusManager as Q0.h)
                if (keyboardController != null) {
                    (keyboardController as p0_2).a()
                }
                FieldValidators.validatePassword(requiredText, invalidText as String, flagState, errorState, valueState.getValue() as String)
                return Unit
            }
            2 -> {
                val keyboardActionScope = input as m0.S_2
                Q0.h.a(focusManager as Q0.h)
                if (keyboardController != null) {
                    (keyboardController as p0_2).a()
                }
                // Case 2 validates the value as an email through PageState.
                PageState.validateEmail(requiredText, invalidText as String, flagState, errorState, valueState.getValue() as String)
                return Unit
            }
            else -> {
                // In the picker branch the input is the chosen position, not a keyboard action
                // scope.
                val position = input as Int
                val viewModel = focusManager as DepartmentViewModel
                val showDepartmentDialogState = valueState
                val navController = keyboardController as F_2
                val selectedPositionState = invalidText as b0_2
                // The dialog flag is cleared and the view model reset before openDepartment runs.
                showDepartmentDialogState.setValue(false)
                viewModel.resetState()
                DepartmentNavigator.openDepartment(navController, requiredText, flagState, errorState, selectedPositionState, position)
                return Unit
            }
        }
    }
}
