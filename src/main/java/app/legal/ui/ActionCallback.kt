/*
 * Supplies no-argument click handlers whose behaviour is picked by caseId and whose inputs sit in
 * three untyped slots, cast back to concrete types only when invoked. Case 0 pastes the
 * clipboard's first text item into the serial field, cases 1 and 2 raise a refreshing flag and
 * start a load in the view model's scope, case 3 logs out, and any other id selects an item and
 * reports it. The slot order must match what each case casts, so a wrong caseId or slot can fail
 * with a ClassCastException at click time.
 */
package app.legal.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import app.legal.account.AccountViewModel
import app.pdf.loader.FileListViewModel
import app.pdf.loader.loadFile
import com.quanolin.selneza.ui.nav.Application
import preferences.SharedPrefUtils
import app.legal.ui2.ContentListViewModel
import app.legal.ui2.FetchContentsCoroutine
import com.quanolin.selneza.ui.nav.Splash
import kotlinx.coroutines.launch

@Suppress("UNCHECKED_CAST")
class ActionCallback(private val arg1: Any?, private val arg2: Any?, private val state: MutableState<*>, private val caseId: Int) : Function0<Unit> {

    /**
     * Used for the paste button: clipboard goes to arg1, isSerialError to arg2 and serial to
     * state, the layout case 0 casts back.
     */
    constructor(
        clipboard: ClipboardManager,
        serial: MutableState<String>,
        isSerialError: MutableState<Boolean>
    ) : this(clipboard, isSerialError, serial, 0)

    override fun invoke(): Unit = when (caseId) {
        0 -> {
            val clipboard = this.arg1 as ClipboardManager
            val serial = this.state as MutableState<String>
            val isSerialError = this.arg2 as MutableState<Boolean>
            val primaryClip = clipboard.getClip()?.clipData
            if (primaryClip != null && primaryClip.itemCount > 0) {
                // Non-text clips (e.g. images) have no text
                val text = primaryClip.getItemAt(0).text
                if (text != null) {
                    serial.value = text.toString().trim()
                    // The error flag follows the trimmed text, so a clip holding only whitespace
                    // leaves an empty serial that is marked as an error.
                    isSerialError.value = serial.value.length == 0
                }
            }
            Unit
        }
        1 -> {
            val viewModel = this.arg1 as ContentListViewModel
            val isRefreshing = this.state as MutableState<Boolean>
            isRefreshing.value = true
            // A null id turns into the text "null" here rather than failing.
            val id = (this.arg2 as String?).toString()
            viewModel.viewModelScope.launch { FetchContentsCoroutine(viewModel, id).run() }
            Unit
        }
        2 -> {
            val viewModel = this.arg1 as FileListViewModel
            val fileId = this.arg2 as String
            val isRefreshing = this.state as MutableState<Boolean>
            isRefreshing.value = true
            viewModel.viewModelScope.launch { viewModel.loadFile(fileId) }
            Unit
        }
        3 -> {
            val viewModel = this.arg1 as AccountViewModel
            val navController = this.arg2 as NavController
            val showLogoutDialog = this.state as MutableState<Boolean>
            // The dialog is hidden first, then every stored preference is wiped with an
            // asynchronous apply before the user is sent to the splash route.
            showLogoutDialog.value = false
            (viewModel.repository.dataSource as SharedPrefUtils).preferences.edit().clear().apply()
            // The options of NavRouteLambdas 14: popUpTo Application (saving its state), single
            // top, restoring state.
            navController.navigate(Splash.INSTANCE) {
                popUpTo(Application.INSTANCE) { saveState = true }
                launchSingleTop = true
                restoreState = true
            }
            Unit
        }
        else -> {
            // Any caseId above 3 lands here, with arg1 the item text and arg2 the callback.
            val item = this.arg1 as String
            val onGroupSelected = this.arg2 as (String) -> Unit
            val selectedItem = this.state as MutableState<String>
            selectedItem.value = item
            // The callback gets the value just stored, so it sees the new selection, e.g. item "B"
            // is stored and then passed as "B".
            onGroupSelected.invoke(selectedItem.value)
            Unit
        }
    }
}
