/*
 * Field change callback that either stores and validates typed text or fills a lazy grid with
 * order items, depending on caseIndex. The String constructor takes its caseIndex from the caller,
 * while the order constructor always passes 7. In the text cases the new value is written to
 * valueState first, and the validator then reads it back from that state, so errors always refer
 * to the stored value. The fields are loosely typed so both constructors can share one storage
 * layout, and each branch casts them back.
 */
package app.auth.ui

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import app.ui.content.ContentListItemLambda
import app.ui.content.ContentViewModel
import app.util.FieldValidators

/**
 * The private constructor holds the shared layout, and callers reach it only through the two
 * public constructors.
 */
class FieldChangeHandler private constructor(
    val caseIndex: Int,
    val valueState: MutableState<*>,
    val requiredText: Any?,
    val invalidText: Any?,
    val flagState: MutableState<*>,
    val errorState: Any?
) : Function1<Any?, Unit> {
    // Case 7 reuses the fields for the order grid: valueState holds the current order,
    // requiredText the view model, invalidText the nav controller, flagState the dialog flag
    // and errorState the order list.
    constructor(
        orders: List<*>,
        viewModel: ContentViewModel,
        navController: NavHostController,
        currentOrderState: MutableState<*>,
        showDepartmentDialogState: MutableState<Boolean>
    ) : this(7, currentOrderState, viewModel, navController, showDepartmentDialogState, orders)

    /**
     * In the text cases, 0, 5 and 6 check an email, 1 and 3 a password, 2 a phone number and 4 a
     * username.
     */
    constructor(
        valueState: MutableState<String>,
        requiredText: String,
        invalidText: String,
        flagState: MutableState<Boolean>,
        errorState: MutableState<String>,
        caseIndex: Int
    ) : this(caseIndex, valueState, requiredText, invalidText, flagState, errorState)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(text: Any?) {
        when (caseIndex) {
            0 -> {
                val trimmed = (text as String).trim()
                (valueState as MutableState<String>).value = trimmed
                AuthFormValidators.validateEmail(requiredText as String, invalidText as String, flagState as MutableState<Boolean>, errorState as MutableState<String>, valueState.value)
                return
            }
            1 -> {
                val trimmed = (text as String).trim()
                (valueState as MutableState<String>).value = trimmed
                AuthFormValidators.validatePassword(requiredText as String, invalidText as String, flagState as MutableState<Boolean>, errorState as MutableState<String>, valueState.value)
                return
            }
            2 -> {
                val trimmed = (text as String).trim()
                (valueState as MutableState<String>).value = trimmed
                FieldValidators.validatePhone(requiredText as String, invalidText as String, flagState as MutableState<Boolean>, errorState as MutableState<String>, valueState.value)
                return
            }
            3 -> {
                val trimmed = (text as String).trim()
                (valueState as MutableState<String>).value = trimmed
                AuthFormValidators.validatePassword(requiredText as String, invalidText as String, flagState as MutableState<Boolean>, errorState as MutableState<String>, valueState.value)
                return
            }
            4 -> {
                (valueState as MutableState<String>).value = text as String
                FieldValidators.validateUsername(requiredText as String, invalidText as String, flagState as MutableState<Boolean>, errorState as MutableState<String>, valueState.value)
                return
            }
            5 -> {
                val trimmed = (text as String).trim()
                (valueState as MutableState<String>).value = trimmed
                AuthFormValidators.validateEmail(requiredText as String, invalidText as String, flagState as MutableState<Boolean>, errorState as MutableState<String>, valueState.value)
                return
            }
            6 -> {
                val trimmed = (text as String).trim()
                (valueState as MutableState<String>).value = trimmed
                AuthFormValidators.validateEmail(requiredText as String, invalidText as String, flagState as MutableState<Boolean>, errorState as MutableState<String>, valueState.value)
                return
            }
            else -> {
                // Any caseIndex outside 0 to 6 lands here, not only 7.
                val gridScope = text as LazyGridScope
                val orders = errorState as List<*>
                val viewModel = requiredText as ContentViewModel
                val navController = invalidText as NavHostController
                val currentOrderState = valueState
                val showDepartmentDialogState = flagState
                val count = orders.size
                val content = ContentListItemLambda(orders, viewModel, navController, currentOrderState, showDepartmentDialogState, 0)
                // One grid item is added per order. With three orders the lambda is called for
                // indexes 0, 1 and 2, each time with that item's scope as receiver.
                gridScope.items(count) { index -> content(this, index) }
                return
            }
        }
    }
}
