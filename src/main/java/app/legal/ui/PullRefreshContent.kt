/*
 * Holds the body of one of three composable slots and picks it by kind: kind 0 draws a padded
 * title row in a lazy list, and kinds 1 and other draw the content of a box. In the box slots, a
 * centered spinner replaces the list while loading is on and nothing has arrived. Otherwise they
 * show notifications (kind 1) or videos (other kinds). Both lists get an open action and a
 * remembered select callback. The generic fields are reused by kind, so a field's name does not
 * always match what it holds. In every branch, the composer's skip check runs before anything is
 * drawn.
 */
package app.legal.ui

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import app.common.BaseViewModel
import app.components.TitleRow
import app.download2.SwitchedCallback
import app.navigation.NavLambda
import app.notificationlist.Notifications
import app.notifications.NotificationViewModel
import app.util.VideoList
import app.video.VideoRepository
import kotlin.jvm.functions.Function3

/**
 * The fields are typed Any and cast in invoke, so each kind relies on the constructor that stored
 * them: kind 0 uses the second one, and the other kinds use the first.
 */
class PullRefreshContent private constructor(
    private val kind: Int,
    private val first: Any,
    private val isVisible: MutableState<*>,
    private val items: Any,
    private val context: Any,
    private val navController: Any,
) : Function3<Any, Any, Any, Unit> {

    /**
     * Used for the box slots: items is the loading-time list state, context is the state whose
     * list is shown, and kind picks notifications (1) or videos (other).
     */
    constructor(
        viewModel: BaseViewModel,
        isVisible: MutableState<*>,
        items: MutableState<*>,
        context: MutableState<*>,
        navController: NavHostController,
        kind: Int,
    ) : this(kind, viewModel, isVisible, items, context, navController)

    /**
     * Always builds kind 0; the text is stored in the navController field and read back from
     * there.
     */
    constructor(
        onSelect: (Any?) -> Any?,
        items: ArrayList<*>,
        context: Context,
        text: String,
        isVisible: MutableState<*>,
    ) : this(0, onSelect, isVisible, items, context, text)

    /**
     * The three arguments are the slot scope, the composer and the changed bits; each branch casts
     * them itself.
     */
    override operator fun invoke(p1: Any, p2: Any, p3: Any) {
        when (kind) {
            0 -> {
                val scope = p1 as LazyItemScope
                val composer = p2 as Composer
                val bits = p3 as Int
                // When the masked bits equal 16 and the composer reports it may skip, the group is
                // skipped and the earlier output stays as it was.
                if ((bits and 81) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Padding goes on the start, top and end sides only, so the row sits 20 dp
                    // from the sides and top with no bottom gap.
                    val modifier = Modifier.padding(start = 20.dp, top = 20.dp, end = 20.dp)
                    val previewState = stringResource(R.string.title_preview_presidents)
                    val presidents = this.items as ArrayList<String>
                    val context = this.context as Context
                    val onSelect = this.first as (Any?) -> Any?
                    val text = this.navController as String
                    val isVisible = this.isVisible

                    // The trailing zeros are the changed and default arguments passed through to
                    // TitleRow.
                    TitleRow(modifier, previewState, TitleClickAction(onSelect, presidents, context, text, isVisible), composer, 0, 0)
                }
            }
            1 -> {
                val scope = p1 as BoxScope
                val composer = p2 as Composer
                val bits = p3 as Int
                if ((bits and 81) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // A spinner stands in for the list while the first load has nothing to show
                    if (isVisible.value as Boolean && ((items as MutableState<*>).value as List<*>).isEmpty()) {
                        // Each branch opens a replaceable group with its own fixed key, so the
                        // spinner and the list stay apart as separate groups across
                        // recompositions; every start is matched by an end on the same path.
                        composer.startReplaceableGroup(-562410573)
                        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                            CircularProgressIndicator()
                        }
                        composer.endReplaceableGroup()
                    } else {
                        composer.startReplaceableGroup(-562133092)
                        // The list comes from the context field's state, not from items; items
                        // only decides whether the spinner shows.
                        val notifications = (context as MutableState<*>).value as List<*>
                        val viewModel = first as NotificationViewModel
                        val navController = this.navController as NavHostController
                        val onOpen = NavLambda(7, viewModel, navController)
                        composer.startReplaceableGroup(-433758561)
                        // The select callback is built again only when the view model differs from
                        // the last composition or nothing was remembered yet; otherwise the same
                        // instance is reused, so Notifications gets a stable lambda.
                        val changed = composer.changed(viewModel)
                        var rememberedValue = composer.rememberedValue()
                        if (changed || rememberedValue === Composer.Empty) {
                            rememberedValue = SwitchedCallback(viewModel, 12)
                            composer.updateRememberedValue(rememberedValue)
                        }
                        val onSelect = rememberedValue as (Any?) -> Any?
                        composer.endReplaceableGroup()
                        // The trailing 8 is passed through as Notifications' changed argument.
                        Notifications(
                            notifications,
                            onOpen,
                            onSelect,
                            composer,
                            8,
                        )
                        composer.endReplaceableGroup()
                    }
                }
            }
            else -> {
                val scope = p1 as BoxScope
                val composer = p2 as Composer
                val bits = p3 as Int
                if ((bits and 81) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // A spinner stands in for the list while the first load has nothing to show
                    if (isVisible.value as Boolean && ((items as MutableState<*>).value as List<*>).isEmpty()) {
                        composer.startReplaceableGroup(1126292339)
                        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                            CircularProgressIndicator()
                        }
                        composer.endReplaceableGroup()
                    } else {
                        composer.startReplaceableGroup(1126570657)
                        // As in kind 1, the shown list is read from the context field's state, and
                        // the repository stands in for the view model.
                        val videos = (context as MutableState<*>).value as List<*>
                        val repository = first as VideoRepository
                        val navController = this.navController as NavHostController
                        val onOpen = NavLambda(10, repository, navController)
                        composer.startReplaceableGroup(174905547)
                        // This is the same remember pattern as kind 1, keyed on the repository, so
                        // a new repository gives a new select callback.
                        val changed = composer.changed(repository)
                        var rememberedValue = composer.rememberedValue()
                        if (changed || rememberedValue === Composer.Empty) {
                            rememberedValue = SwitchedCallback(repository, 13)
                            composer.updateRememberedValue(rememberedValue)
                        }
                        val onSelect = rememberedValue as (Any?) -> Any?
                        composer.endReplaceableGroup()
                        VideoList(
                            videos,
                            onOpen,
                            onSelect,
                            composer,
                            8,
                        )
                        composer.endReplaceableGroup()
                    }
                }
            }
        }
    }
}
