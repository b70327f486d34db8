package app.legal.ui2

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.legal.screens.VideoList
import com.quanolin.selneza.data.remote.model.api.Content

class PullToRefreshContent(private val viewModel: AuthViewModel, private val navController: j4.F_2, private val title: String, private val screenTitle: String, private val `contentsDelegate`: MutableState<List<Content>>, private val `isVideosContentDelegate`: MutableState<Boolean>, private val `showDepartmentDialogDelegate`: MutableState<Boolean>, private val `showSerialDialogDelegate`: MutableState<Boolean>, private val `selectedPositionDelegate`: MutableIntState) : (BoxScope, Composer, Int) -> Unit {
    override fun invoke(p1: BoxScope, p2: Composer, p3: Int): Unit {
        val composer = p2
        val changed = p3
        // The BoxScope receiver is never read, so its bits are left out; skipping needs no forced
        // run and 16 in the masked bits.
        if ((changed and 81) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Reading the list state here makes this content recompose whenever the contents
            // change; a new SelectPositionAction is built on every pass.
            VideoList(`contentsDelegate`.`value`, SelectPositionAction(viewModel, navController, title, screenTitle, `contentsDelegate`, `isVideosContentDelegate`, `showDepartmentDialogDelegate`, `showSerialDialogDelegate`, `selectedPositionDelegate`), composer, 8)
        }
    }
}
