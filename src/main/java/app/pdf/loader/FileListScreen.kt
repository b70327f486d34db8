package app.pdf.loader

import H0.k
import L0.l
import N9.T_2
import S0.J_2
import S0.P_2
import S0.t_2
import androidx.compose.foundation.BorderModifierNodeElement
import app.ui.actions.RefreshAction
import app.ui.base.BaseViewModel
import app.ui.content.ContentViewModel
import app.ui.content.PageContent
import app.ui.tabs.TabsContent
import app.ui.theme.AppColors
import com.quanolin.selneza.data.remote.model.api.FileDetails
import e0.O_2
import e0.u_2
import j4.F_2
import java.io.File
import k1.i_2
import kotlin.jvm.functions.Function3
import kotlinx.coroutines.CoroutineScope
import v0.f0_2
import z0.W_2
import z0.p_2

// Mode 0 renders a single file screen; mode 1 renders the tab card and pager of the content screen.
class FileListScreen : Function3<Any, p_2, Int, Unit> {
    /**
     * Both modes reuse the same fields for different things. In mode 0, files holds the refresh
     * state, scope the PDF state, target the file id and lazyListState the file details. In mode 1
     * they hold the tab list, the coroutine scope, the nav controller and the pager state.
     */
    val mode: Int
    val scope: Any?
    val files: Any
    val lazyListState: Any
    val viewModel: BaseViewModel
    val isLoading: W_2<*>
    val isFailed: W_2<*>
    val isUpdating: W_2<*>
    val isOffline: W_2<*>
    val showDetails: W_2<*>
    val target: Any

    constructor(
        lazyListState: i0.d_2,
        files: List<*>,
        scope: CoroutineScope,
        isLoading: W_2<*>,
        viewModel: ContentViewModel,
        isFailed: W_2<*>,
        isUpdating: W_2<*>,
        target: F_2,
        isOffline: W_2<*>,
        showDetails: W_2<*>,
    ) {
        this.mode = 1
        this.lazyListState = lazyListState
        this.files = files
        this.scope = scope
        this.isLoading = isLoading
        this.viewModel = viewModel
        this.isFailed = isFailed
        this.isUpdating = isUpdating
        this.target = target
        this.isOffline = isOffline
        this.showDetails = showDetails
    }

    /**
     * invoke casts viewModel back to FileListViewModel and target to a String in mode 0, so this
     * constructor must receive those types.
     */
    constructor(
        isLoading: W_2<*>,
        refreshState: x0.s_2,
        pdfState: T_2?,
        viewModel: FileListViewModel,
        isFailed: W_2<*>,
        isUpdating: W_2<*>,
        isOffline: W_2<*>,
        target: String,
        showDetails: W_2<*>,
        fileDetails: W_2<*>,
    ) {
        this.mode = 0
        this.isLoading = isLoading
        this.files = refreshState
        this.scope = pdfState
        this.viewModel = viewModel
        this.isFailed = isFailed
        this.isUpdating = isUpdating
        this.isOffline = isOffline
        this.target = target
        this.showDetails = showDetails
        this.lazyListState = fileDetails
    }

    override fun invoke(padding: Any, composer: p_2, changed: Int) {
        when (mode) {
            0 -> {
                val contentPadding = padding as O_2
                var dirty = changed
                if ((changed and 0xe) == 0) {
                    dirty = changed or (if (composer.g(contentPadding)) 4 else 2)
                }
                if ((dirty and 0x5b) == 18 && composer.z()) {
                    composer.O()
                } else {
                    val loading = isLoading.value as Boolean
                    val rectangleShape = J_2.a
                    // The content padding is applied only while not loading
                    val modifier = if (!loading) {
                        androidx.compose.foundation.layout.a_2.f(
                            androidx.compose.foundation.a_2.a(
                                androidx.compose.foundation.layout.d_2.c, AppColors.background, rectangleShape,
                            ),
                            contentPadding,
                        )
                    } else {
                        androidx.compose.foundation.a_2.a(
                            androidx.compose.foundation.layout.d_2.c, AppColors.background, rectangleShape,
                        )
                    }
                    val center = L0.b_2.e
                    val measurePolicy = e0.o_2.e(center, false)
                    val compositeKey = composer.P
                    val localMap = composer.n()
                    val materialized = L0.a_2.d(modifier, composer)
                    val constructor = i_2.b
                    // Emit the box's layout node
                    if (composer.a !is z0.e_2) {
                        z0.d_2.D()
                        throw NullPointerException()
                    }
                    composer.X()
                    if (composer.O) {
                        composer.m(constructor)
                    } else {
                        composer.g0()
                    }
                    z0.d_2.P(measurePolicy, i_2.e, composer)
                    z0.d_2.P(localMap, i_2.d, composer)
                    val setCompositeKeyHash = i_2.f
                    if (composer.O || composer.J() != compositeKey) {
                        Tc.a_2.p(compositeKey, composer, compositeKey, setCompositeKeyHash)
                    }
                    z0.d_2.P(materialized, i_2.c, composer)
                    val failed = isFailed.value as Boolean
                    // This is null when there is no PDF state. In that case the file details are
                    // stored below and no PDF view is drawn.
                    val pdfState = scope as T_2?
                    if (failed) {
                        composer.T(2056207060)
                        f0_2.a(null, 0L, 0.0f, 0L, 0, composer, 0, 31)
                        composer.q(false)
                    } else {
                        val updating = isUpdating.value as Boolean
                        val fileViewModel = viewModel as FileListViewModel
                        if (updating) {
                            composer.T(2056320148)
                            val fill = androidx.compose.foundation.layout.d_2.c
                            // The refresh indicator reads isOffline, and RefreshAction receives
                            // that same state.
                            val refreshing = isOffline
                            val isRefreshing = refreshing.value as Boolean
                            val fileId = target as String
                            val onRefresh = RefreshAction(fileViewModel, fileId, refreshing, 2)
                            // The box body is FileListItems in mode 1, which builds ListContent
                            // with index 2 from showDetails.
                            val boxContent = k.b(-151959441, FileListItems(showDetails, 1), composer)
                            x0.h.a(
                                isRefreshing, onRefresh, fill, files as x0.q_2, center, null, boxContent,
                                composer, 1597824,
                            )
                            composer.q(false)
                        } else if (pdfState == null || (pdfState.g.value as File?) != null) {
                            composer.T(2057590497)
                            composer.q(false)
                            val details = lazyListState as W_2<*>
                            val detailsForContent = details.value as FileDetails?
                            val contentId = detailsForContent?.contentId.toString()
                            val detailsForId = details.value as FileDetails?
                            val fileId = detailsForId?.id.toString()
                            // This call runs during composition, so it repeats on every
                            // recomposition that takes this branch.
                            fileViewModel.repository.localStore.updateFile(contentId, fileId)
                        } else {
                            // A PDF state whose file is still null gets the same f0_2.a call as
                            // the failure branch.
                            composer.T(2057523444)
                            f0_2.a(null, 0L, 0.0f, 0L, 0, composer, 0, 31)
                            composer.q(false)
                        }
                    }
                    // This runs after every branch, so a non-null PDF state is emitted as the
                    // box's last child.
                    composer.T(-2011831726)
                    if (pdfState != null) {
                        val fill = androidx.compose.foundation.layout.d_2.c
                        E.e_2.e(pdfState, fill, composer, 56)
                    }
                    composer.q(false)
                    composer.q(true)
                }
            }
            else -> {
                if ((changed and 0x51) == 16 && composer.z()) {
                    composer.O()
                } else {
                    val companion = l.b
                    val measurePolicy = u_2.a(e0.j_2.c, L0.b_2.o0, composer, 0)
                    val compositeKey = composer.P
                    val localMap = composer.n()
                    val materialized = L0.a_2.d(companion, composer)
                    val constructor = i_2.b
                    // Emit the column's layout node
                    if (composer.a !is z0.e_2) {
                        z0.d_2.D()
                        throw NullPointerException()
                    }
                    composer.X()
                    if (composer.O) {
                        composer.m(constructor)
                    } else {
                        composer.g0()
                    }
                    z0.d_2.P(measurePolicy, i_2.e, composer)
                    z0.d_2.P(localMap, i_2.d, composer)
                    val setCompositeKeyHash = i_2.f
                    if (composer.O || composer.J() != compositeKey) {
                        Tc.a_2.p(compositeKey, composer, compositeKey, setCompositeKeyHash)
                    }
                    z0.d_2.P(materialized, i_2.c, composer)
                    // Card layout uses a 20f horizontal inset and a 1f cardBorder stroke. The
                    // border shape is built from 12 and the card shape from 16, so the two shapes
                    // differ.
                    val horizontalPadding = androidx.compose.foundation.layout.a_2.i(companion, 20f, 0.0f, 2)
                    val borderWidth = 1f
                    val borderColor = AppColors.cardBorder
                    val borderShape = l0.e_2.a(12)
                    val borderBrush = P_2(borderColor)
                    val cardModifier = horizontalPadding.j(BorderModifierNodeElement(borderWidth, borderBrush, borderShape))
                    val cardColors = v0.h0_2.e(t_2.d, composer, 6)
                    val cardShape = l0.e_2.a(16)
                    val cardElevation = v0.h0_2.f(62, borderWidth)
                    // The same pagerState is handed to both TabsContent and the pager below, so
                    // the tabs and the pages read one state.
                    val pagerState = lazyListState as i0.d_2
                    val tabs = files as List<*>
                    val coroutineScope = scope as CoroutineScope
                    v0.h0_2.b(
                        cardModifier, cardShape, cardColors, cardElevation, null,
                        k.b(-487954292, TabsContent(1, pagerState, tabs, coroutineScope), composer),
                        composer, 196608, 16,
                    )
                    val fill = androidx.compose.foundation.layout.d_2.c
                    val navController = target as F_2
                    val contentViewModel = viewModel as ContentViewModel
                    // Every page gets the same loading, failure, updating, offline and details
                    // states. viewModel and target must be a ContentViewModel and an F_2 in mode 1
                    // for these casts to hold.
                    a.a_2.c(
                        pagerState, fill, null, null, 0, 0.0f, null, null, false, false, null, null, null,
                        k.b(
                            1088581052,
                            PageContent(
                                isLoading, contentViewModel, isFailed, isUpdating, navController, isOffline,
                                showDetails,
                            ),
                            composer,
                        ),
                        composer, 48, 3072, 8188,
                    )
                    composer.q(true)
                }
            }
        }
    }
}
