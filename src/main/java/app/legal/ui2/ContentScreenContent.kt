package app.legal.ui2

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import app.legal.actions.RefreshAction
import com.quanolin.selneza.data.remote.model.api.Content

class ContentScreenContent(private val listState: x0.s_2, private val `isLoadingDelegate`: MutableState<Boolean>, private val `contentsDelegate`: MutableState<List<Content>>, private val `isRefreshingDelegate`: MutableState<Boolean>, private val viewModel: AuthViewModel, private val departmentName: String, private val `selectedPositionDelegate`: MutableIntState, private val title: String, private val `isVideosContentDelegate`: MutableState<Boolean>, private val `showDepartmentDialogDelegate`: MutableState<Boolean>, private val navController: j4.F_2, private val screenTitle: String, private val `showSerialDialogDelegate`: MutableState<Boolean>) : (PaddingValues, Composer, Int) -> Unit {
    override fun invoke(p1: PaddingValues, p2: Composer, p3: Int): Unit {
        val padding = p1
        val composer = p2
        var changed = p3
        // The padding's state is resolved here when unknown, so the skip test below compares real
        // change bits.
        if (changed and 14 == 0) {
            changed = changed or (if (composer.changed(padding)) 4 else 2)
        }
        if ((changed and 91) == 18 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Outer box inside the scaffold padding
            val boxModifier = Modifier.padding(padding)
            val boxMeasurePolicy = maybeCachedBoxMeasurePolicy(L0.b_2.a, false)
            val boxKeyHash = composer.compoundKeyHash
            val boxLocalMap = composer.currentCompositionLocalMap
            val boxMaterialized = composer.materializeModifier(boxModifier)
            // The applier does not change within one pass, so this single check is reused for the
            // inner column node.
            val hasApplier = composer.applier is Applier<*>
            if (!hasApplier) {
                invalidApplier()
            }
            // Order matters: start, then create or reuse, then the setters, which act on the
            // current node; each start is closed by an endNode at the end.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(ComposeUiNode.Constructor)
            } else {
                composer.useNode()
            }
            Updater<ComposeUiNode>(composer).set(boxMeasurePolicy, ComposeUiNode.SetMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(boxLocalMap, ComposeUiNode.SetResolvedCompositionLocals)
            // The key hash lives in the slot table, so the node is updated only on insert or when
            // the hash differs.
            if (composer.inserting || composer.rememberedValue() != boxKeyHash) {
                composer.updateRememberedValue(boxKeyHash)
                composer.apply(boxKeyHash, ComposeUiNode.SetCompositeKeyHash)
            }
            Updater<ComposeUiNode>(composer).set(boxMaterialized, ComposeUiNode.SetModifier)

            // Column holding either the progress indicator or the pull-to-refresh list
            val fillModifier = androidx.compose.foundation.layout.d_2.c
            val columnMeasurePolicy = e0.u_2.a(e0.j_2.e, L0.b_2.p0, composer, 54)
            val columnKeyHash = composer.compoundKeyHash
            val columnLocalMap = composer.currentCompositionLocalMap
            val columnMaterialized = composer.materializeModifier(fillModifier)
            if (!hasApplier) {
                invalidApplier()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(ComposeUiNode.Constructor)
            } else {
                composer.useNode()
            }
            Updater<ComposeUiNode>(composer).set(columnMeasurePolicy, ComposeUiNode.SetMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(columnLocalMap, ComposeUiNode.SetResolvedCompositionLocals)
            if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
                composer.updateRememberedValue(columnKeyHash)
                composer.apply(columnKeyHash, ComposeUiNode.SetCompositeKeyHash)
            }
            Updater<ComposeUiNode>(composer).set(columnMaterialized, ComposeUiNode.SetModifier)
                // The indicator shows only while loading with an empty list; a reload while
                // contents exist keeps the list on screen.
                if (`isLoadingDelegate`.`value` && `contentsDelegate`.`value`.isEmpty()) {
                    // The two branches use different group keys, so switching between them
                    // replaces the slots instead of reusing them.
                    composer.startReplaceableGroup(264664693)
                    v0.f0_2.a(null, 0L, 0f, 0L, 0, composer, 0, 31)
                    composer.endReplaceableGroup()
                } else {
                    composer.startReplaceableGroup(264762343)
                    val contentAlignment = L0.b_2.e
                    val isRefreshing = `isRefreshingDelegate`.`value`
                    val onRefresh = RefreshAction(viewModel, departmentName, `isRefreshingDelegate`, 1)
                    val content = H0.k.b(-452366470, PullToRefreshContent(viewModel, navController, title, screenTitle, `contentsDelegate`, `isVideosContentDelegate`, `showDepartmentDialogDelegate`, `showSerialDialogDelegate`, `selectedPositionDelegate`), composer)
                    x0.h.a(isRefreshing, onRefresh, fillModifier, listState, contentAlignment, null, content, composer, 1597824)
                    composer.endReplaceableGroup()
                }
            // Closes the column first, then the box, in reverse of the order they were opened.
            composer.endNode()
            composer.endNode()
        }
    }
}
