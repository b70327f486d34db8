/*
 * Defers a call to one of six screen or widget composables until it is invoked with a composer,
 * and chooses the target by kind. The three generic fields are cast to that target's parameter
 * types, and the stored flags are forwarded as its changed value. The secondary constructor builds
 * only the action text case.
 */
package app.legal.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import app.auth.ui.AuthViewModel
import app.common.ScreenState
import app.components.ActionText
import app.emailform.EmailFieldViewModel
import app.fields.FieldValidators
import app.selneza.pdf.PdfViewModel
import app.notificationdata.RetryHost
import app.notificationscreen.NotificationScreenViewModel
import app.password.PasswordFieldValidators
import app.serial.SerialDialog
import app.util.EmailFieldValidators
import com.bumptech.glide.NotificationsScreen
import kotlin.jvm.functions.Function2

class ScreenContentWrapper(
    private val first: Any,
    private val flags: Int,
    private val second: Any,
    private val third: Any,
    private val kind: Int,
) : Function2<Any, Int, Unit> {

    /**
     * The arguments are stored in a different order: onClick goes into second and text into third,
     * and kind is fixed at 5, which falls into the else branch.
     */
    constructor(modifier: Modifier, text: String, onClick: () -> Unit, flags: Int) :
        this(modifier, flags, onClick, text, 5)

    /**
     * The second argument is not read; every branch forwards the stored flags with the lowest bit
     * set, through updateChangedFlags.
     */
    override operator fun invoke(p1: Any, p2: Int) {
        val composer = p1 as Composer
        when (kind) {
            0 -> {
                // Kind 0 passes first as the string callback and second and third as the two
                // no-argument callbacks.
                SerialDialog.SerialInputDialog(
                    first as (String) -> Unit,
                    second as () -> Unit,
                    third as () -> Unit,
                    composer,
                    updateChangedFlags(flags or 1),
                )
            }
            1 -> NotificationsScreen(
                first as NavHostController,
                second as RetryHost,
                third as NotificationScreenViewModel,
                composer,
                updateChangedFlags(flags or 1),
            )
            2 -> FieldValidators.Screen(
                first as AuthViewModel,
                second as NavHostController,
                third as ScreenState,
                composer,
                updateChangedFlags(flags or 1),
            )
            3 -> PasswordFieldValidators.Screen(
                first as PdfViewModel,
                second as NavHostController,
                third as ScreenState,
                composer,
                updateChangedFlags(flags or 1),
            )
            4 -> EmailFieldValidators.Screen(
                first as EmailFieldViewModel,
                second as NavHostController,
                third as ScreenState,
                composer,
                updateChangedFlags(flags or 1),
            )
            else -> ActionText(first as Modifier, third as String, second as () -> Unit, composer, updateChangedFlags(flags or 1))
        }
    }
}
