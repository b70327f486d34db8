package app.auth.ui

import app.legal.ui2.PageState
import app.ui.content.ContentListItemLambda
import app.ui.content.ContentViewModel
import app.util.FieldValidators
import j4.F_2
import z0.W_2

/**
 * Text-change handler whose fields change meaning with caseIndex. Cases 0 to 6 validate a text
 * field, and any other index lays out the order grid through the secondary constructor.
 */
class FieldChangeHandler private constructor(
    val caseIndex: Int,
    val valueState: W_2,
    val requiredText: Any?,
    val invalidText: Any?,
    val flagState: W_2,
    val errorState: Any?
) : Function1<Any?, Any> {
    // Case 7 reuses the fields for the order grid: valueState holds the current order,
    // requiredText the view model, invalidText the nav controller, flagState the dialog flag
    // and errorState the order list.
    constructor(
        orders: List<*>,
        viewModel: ContentViewModel,
        navController: F_2,
        currentOrderState: W_2,
        showDepartmentDialogState: W_2
    ) : this(7, currentOrderState, viewModel, navController, showDepartmentDialogState, orders)

    /**
     * This is the text-field form, so caseIndex must be 0 to 6. A higher value would take the grid
     * branch and fail on the cast of the text.
     */
    constructor(
        valueState: W_2,
        requiredText: String,
        invalidText: String,
        flagState: W_2,
        errorState: W_2,
        caseIndex: Int
    ) : this(caseIndex, valueState, requiredText, invalidText, flagState, errorState)

    override fun invoke(text: Any?): Any {
        when (caseIndex) {
            0 -> {
                // The trimmed text is stored before validating, so the validator sees the stored
                // value and surrounding spaces never reach state.
                val trimmed = (text as String).trim()
                valueState.setValue(trimmed)
                AuthFormValidators.validateEmail(requiredText as String, invalidText as String, flagState, errorState as W_2, valueState.getValue() as String)
                return Unit
            }
            1 -> {
                val trimmed = (text as String).trim()
                valueState.setValue(trimmed)
                AuthFormValidators.validatePassword(requiredText as String, invalidText as String, flagState, errorState as W_2, valueState.getValue() as String)
                return Unit
            }
            2 -> {
                val trimmed = (text as String).trim()
                valueState.setValue(trimmed)
                FieldValidators.validatePhone(requiredText as String, invalidText as String, flagState, errorState as W_2, valueState.getValue() as String)
                return Unit
            }
            3 -> {
                val trimmed = (text as String).trim()
                valueState.setValue(trimmed)
                FieldValidators.validatePassword(requiredText as String, invalidText as String, flagState, errorState as W_2, valueState.getValue() as String)
                return Unit
            }
            4 -> {
                // Case 4 stores the text untrimmed, so spaces around the username are kept and
                // validated as typed.
                valueState.setValue(text as String)
                FieldValidators.validateUsername(requiredText as String, invalidText as String, flagState, errorState as W_2, valueState.getValue() as String)
                return Unit
            }
            5 -> {
                val trimmed = (text as String).trim()
                valueState.setValue(trimmed)
                FieldValidators.validateEmail(requiredText as String, invalidText as String, flagState, errorState as W_2, valueState.getValue() as String)
                return Unit
            }
            6 -> {
                val trimmed = (text as String).trim()
                valueState.setValue(trimmed)
                PageState.validateEmail(requiredText as String, invalidText as String, flagState, errorState as W_2, valueState.getValue() as String)
                return Unit
            }
            else -> {
                val gridScope = text as g0.h
                val orders = errorState as List<*>
                val viewModel = requiredText as ContentViewModel
                val navController = invalidText as F_2
                val currentOrderState = valueState
                val showDepartmentDialogState = flagState
                // The count given to the grid is the order list size, and the content lambda
                // receives the same list, so both work from the same orders.
                val count = orders.size
                val key = J0.a_2(8, orders)
                val content = ContentListItemLambda(orders, viewModel, navController, currentOrderState, showDepartmentDialogState, 0)
                val item = H0.f_2(true, 699646206, content)
                gridScope.T(count, key, item)
                return Unit
            }
        }
    }
}
