/*
 * Builds a screen from one function object that has two kinds. Kind 0 reads scopeHolder.value.
 * When it is false, kind 0 emits a column with a title, a box hosting FileContentLambda, a confirm
 * button, a clickable select label, a row pairing a hint with a settings label, and a footer.
 * Whatever the flag holds, it then emits a box hosting VideoContentLambda. Each click handler is
 * reused across passes and rebuilt only when the values it is keyed on change. Any other kind
 * provides right-to-left layout direction and renders a kind-0 copy with the same captures inside
 * it.
 */
package app.legal.ui

import F4.B_2
import com.quanolin.selneza.data.remote.model.api.File
import e0.U_2
import l1.S0_2
import l1.k0_2
import l1.o0_2
import app.layout.X_2
import t1.H_2
import v0.C_2
import v0.X0_2
import v0.a1_2
import v0.b1_2
import z0.W_2

/**
 * The non-zero kind passes every constructor value except kind on unchanged. Kind 0 hands subsets
 * of these values to FileContentLambda, VideoContentLambda and the click actions.
 */
class ScreenContentLambda(
    val scopeHolder: W_2<Boolean>,
    val onSelect: () -> Unit,
    val stateTwo: W_2<List<File>>,
    val stateThree: W_2<Throwable?>,
    val modifier: Q0.h,
    val layoutDirectionHolder: S0_2,
    val serialState: k0_2,
    val onRetry: (Any?) -> Any?,
    val selectedFileState: W_2<File?>,
    val onOpenSettings: () -> Unit,
    val viewModel: U7.s_2,
    val lifecycleOwner: androidx.lifecycle.s_2,
    val kind: Int
) : (Any?, Any?) -> Any? {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            0 -> {
                val composer = p1 as z0.p_2
                // Uses the same mask as the dialog content: p2 = 2 with composer.z() true runs
                // only composer.O(), while p2 = 3 builds the whole layout.
                if (((p2 as Number).toInt() and 0xb) == 2 && composer.z()) {
                    composer.O()
                } else {
                    // composer.T(-1094515879) is matched by composer.q(false) after the if,
                    // whichever branch runs. With scopeHolder.value true, nothing is emitted
                    // between them and only the media box follows.
                    composer.T(-1094515879)
                    val scopeValue = scopeHolder.value
                    val topStart = L0.b_2.a
                    val baseModifier = L0.l.b
                    // composer.a is read once here. The column and its nested nodes test it
                    // through hasApplier, and the media box tests it again directly.
                    val applier = composer.a
                    if (!scopeValue) {
                        val backgroundColor = (composer.l(C_2.a) as v0.A_2).p
                        val spacing = 20f
                        // The 20f spacing is reused by the title, box, actions, select and row
                        // modifiers and the footer, so one change shifts them all.
                        val columnModifier = androidx.compose.foundation.a_2.a(baseModifier, backgroundColor, l0.e_2.a(spacing))
                        val centerHorizontally = L0.b_2.p0
                        val columnPolicy = e0.u_2.a(e0.j_2.c, centerHorizontally, composer, 54)
                        val columnHash = composer.P
                        val columnLocals = composer.n()
                        val columnMaterialized = L0.a_2.d(columnModifier, composer)
                        val nodeFactory = k1.i_2.b
                        val hasApplier = applier is z0.e_2<*>
                        if (!hasApplier) {
                            z0.d_2.D()
                        }
                        composer.X()
                        if (composer.O) {
                            composer.m(nodeFactory)
                        } else {
                            composer.g0()
                        }
                        val setMeasurePolicy = k1.i_2.e
                        z0.d_2.P(columnPolicy, setMeasurePolicy, composer)
                        val setLocals = k1.i_2.d
                        z0.d_2.P(columnLocals, setLocals, composer)
                        val setHash = k1.i_2.f
                        // The hash setter runs only when composer.O is set or composer.J() differs
                        // from columnHash. The box, the actions column and the row repeat this
                        // check with their own hashes.
                        if (composer.O || composer.J() != columnHash) {
                            Tc.a_2.p(columnHash, composer, columnHash, setHash)
                        }
                        val setModifier = k1.i_2.c
                        z0.d_2.P(columnMaterialized, setModifier, composer)
                        val titleModifier = androidx.compose.foundation.layout.a_2.k(baseModifier, 0.0f, spacing, 0.0f, 0.0f, 13)
                        val title = F.h.K(2131951759, composer)
                        val typography = b1_2.a
                        X0_2.b(
                            title, titleModifier, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                            H_2.a((composer.l(typography) as a1_2).j, v5.a_2.j, 0L, null, null, 0L, null, 0, 0L, null, null, 16777214),
                            composer, 48, 0, 65532
                        )
                        val boxModifier = androidx.compose.foundation.layout.d_2.b(
                            androidx.compose.foundation.layout.a_2.g(baseModifier, spacing), 1.0f
                        )
                        // The box policy comes from e0.o_2.e with topStart and false, and the
                        // media box below is built with the same two arguments.
                        val boxPolicy = e0.o_2.e(topStart, false)
                        val boxHash = composer.P
                        val boxLocals = composer.n()
                        val boxMaterialized = L0.a_2.d(boxModifier, composer)
                        if (!hasApplier) {
                            z0.d_2.D()
                        }
                        composer.X()
                        if (composer.O) {
                            composer.m(nodeFactory)
                        } else {
                            composer.g0()
                        }
                        z0.d_2.P(boxPolicy, setMeasurePolicy, composer)
                        z0.d_2.P(boxLocals, setLocals, composer)
                        if (composer.O || composer.J() != boxHash) {
                            Tc.a_2.p(boxHash, composer, boxHash, setHash)
                        }
                        z0.d_2.P(boxMaterialized, setModifier, composer)
                        // FileContentLambda receives stateTwo (the File list holder), stateThree
                        // (the Throwable holder), modifier, layoutDirectionHolder, serialState and
                        // scopeHolder. It is the only child of the box.
                        X_2.b(
                            null,
                            H0.k.b(
                                181171974,
                                FileContentLambda(stateTwo, stateThree, modifier, layoutDirectionHolder, serialState, scopeHolder),
                                composer
                            ),
                            composer,
                            48
                        )
                        // Closes only the box. The outer column stays open for the actions that
                        // follow.
                        composer.q(true)
                        val actionsModifier = androidx.compose.foundation.layout.a_2.i(
                            androidx.compose.foundation.layout.d_2.b(baseModifier, 1.0f), spacing, 0.0f, 2
                        )
                        val actionsPolicy = e0.u_2.a(e0.j_2.e, centerHorizontally, composer, 54)
                        val actionsHash = composer.P
                        val actionsLocals = composer.n()
                        val actionsMaterialized = L0.a_2.d(actionsModifier, composer)
                        if (!hasApplier) {
                            z0.d_2.D()
                        }
                        composer.X()
                        if (composer.O) {
                            composer.m(nodeFactory)
                        } else {
                            composer.g0()
                        }
                        z0.d_2.P(actionsPolicy, setMeasurePolicy, composer)
                        z0.d_2.P(actionsLocals, setLocals, composer)
                        if (composer.O || composer.J() != actionsHash) {
                            Tc.a_2.p(actionsHash, composer, actionsHash, setHash)
                        }
                        z0.d_2.P(actionsMaterialized, setModifier, composer)
                        // Uses the same text resource as the dialog's cancel button.
                        val confirmLabel = F.h.K(2131951741, composer)
                        composer.T(-1317982808)
                        // Kotlin's "or" evaluates both operands, so composer.g runs for all three
                        // keys on every pass instead of stopping at the first change.
                        val confirmChanged = composer.g(stateTwo) or composer.g(onRetry) or composer.g(stateThree)
                        var confirmAction = composer.J()
                        val empty = z0.m_2.a
                        // ConfirmClickAction is rebuilt only when one of those keys changed or the
                        // slot held the z0.m_2.a marker. It also captures selectedFileState, which
                        // is not among the keys.
                        if (confirmChanged || confirmAction === empty) {
                            confirmAction = ConfirmClickAction(onRetry, selectedFileState, stateTwo, stateThree)
                            composer.d0(confirmAction)
                        }
                        val onConfirm = confirmAction as () -> Unit
                        composer.q(false)
                        B_2.a(null, confirmLabel, onConfirm, composer, 0, 1)
                        // Closes the actions column, so the select label, the hint row and the
                        // footer that follow are children of the outer column.
                        composer.q(true)
                        val selectModifier = androidx.compose.foundation.layout.a_2.k(baseModifier, 0.0f, spacing, 0.0f, 0.0f, 13)
                        composer.T(-1146157316)
                        val select = onSelect
                        val selectChanged = composer.g(select)
                        var selectAction = composer.J()
                        // Keyed only on onSelect. The ClickAction is built as kind 3 around
                        // selectedFileState and onSelect.
                        if (selectChanged || selectAction === empty) {
                            selectAction = ClickAction(selectedFileState, select, 3)
                            composer.d0(selectAction)
                        }
                        val onSelectClick = selectAction as () -> Unit
                        composer.q(false)
                        // The kept action is attached to the label's modifier through
                        // androidx.compose.foundation.a_2.d, not passed to a button as confirm's
                        // is.
                        val selectClickable = androidx.compose.foundation.a_2.d(selectModifier, false, null, onSelectClick, 7)
                        // Uses the same text resource as the dialog's submit button.
                        val selectLabel = F.h.K(2131951665, composer)
                        val selectStyle = (composer.l(typography) as a1_2).k
                        // The select and settings labels share linkColor, while the hint and
                        // footer share hintColor.
                        val linkColor = v5.a_2.b
                        X0_2.b(
                            selectLabel, selectClickable, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                            H_2.a(selectStyle, linkColor, 0L, null, null, 0L, null, 0, 0L, null, null, 16777214),
                            composer, 0, 0, 65532
                        )
                        val rowModifier = androidx.compose.foundation.layout.a_2.k(baseModifier, 0.0f, spacing, 0.0f, 0.0f, 13)
                        val rowPolicy = U_2.a(e0.j_2.a, L0.b_2.l0, composer, 0)
                        val rowHash = composer.P
                        val rowLocals = composer.n()
                        val rowMaterialized = L0.a_2.d(rowModifier, composer)
                        if (!hasApplier) {
                            z0.d_2.D()
                        }
                        composer.X()
                        if (composer.O) {
                            composer.m(nodeFactory)
                        } else {
                            composer.g0()
                        }
                        z0.d_2.P(rowPolicy, setMeasurePolicy, composer)
                        z0.d_2.P(rowLocals, setLocals, composer)
                        if (composer.O || composer.J() != rowHash) {
                            Tc.a_2.p(rowHash, composer, rowHash, setHash)
                        }
                        z0.d_2.P(rowMaterialized, setModifier, composer)
                        // The hint takes no modifier, so it is placed first in the row with only
                        // its style applied.
                        val hint = F.h.K(2131951753, composer)
                        val hintStyle = (composer.l(typography) as a1_2).k
                        val hintColor = v5.a_2.q
                        X0_2.b(
                            hint, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                            H_2.a(hintStyle, hintColor, 0L, null, null, 0L, null, 0, 0L, null, null, 16777214),
                            composer, 0, 0, 65534
                        )
                        val settingsModifier = androidx.compose.foundation.layout.a_2.k(baseModifier, 2f, 0.0f, 0.0f, 0.0f, 14)
                        composer.T(-1317934384)
                        val settings = onOpenSettings
                        val settingsChanged = composer.g(settings)
                        var settingsAction = composer.J()
                        // Keyed only on onOpenSettings. This ClickAction uses the two-argument
                        // constructor with settings first and selectedFileState second, the
                        // reverse of the select action's order.
                        if (settingsChanged || settingsAction === empty) {
                            settingsAction = ClickAction(settings, selectedFileState)
                            composer.d0(settingsAction)
                        }
                        val onSettingsClick = settingsAction as () -> Unit
                        composer.q(false)
                        val settingsClickable = androidx.compose.foundation.a_2.d(settingsModifier, false, null, onSettingsClick, 7)
                        val settingsLabel = F.h.K(2131951718, composer)
                        val settingsStyle = H_2.a(
                            (composer.l(typography) as a1_2).k, linkColor, 0L, null, null, 0L, null, 0, 0L, null, null,
                            16777214
                        )
                        X0_2.b(
                            settingsLabel, settingsClickable, 0L, 0L, null, null, null, 0L, E1.j_2.c, null, 0L, 0, false, 0, 0,
                            null, settingsStyle, composer, 100663296, 0, 65276
                        )
                        // Closes the row, so the footer is emitted directly in the outer column.
                        composer.q(true)
                        val footerModifier = androidx.compose.foundation.layout.a_2.k(baseModifier, 0.0f, 0.0f, 0.0f, spacing, 7)
                        X0_2.b(
                            F.h.K(2131952152, composer), footerModifier, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false,
                            0, 0, null,
                            H_2.a((composer.l(typography) as a1_2).k, hintColor, 0L, null, null, 0L, null, 0, 0L, null, null, 16777214),
                            composer, 48, 0, 65532
                        )
                        // Closes the outer column before the composer.q(false) that ends the
                        // conditional block.
                        composer.q(true)
                    }
                    composer.q(false)
                    // Emitted on every pass whatever scopeHolder.value holds, and after the
                    // conditional block, so it is the last child at this level.
                    val mediaModifier = androidx.compose.foundation.layout.a_2.b(
                        androidx.compose.foundation.layout.d_2.b(baseModifier, 1.0f), 1.7777778f
                    )
                    val mediaPolicy = e0.o_2.e(topStart, false)
                    val mediaHash = composer.P
                    val mediaLocals = composer.n()
                    val mediaMaterialized = L0.a_2.d(mediaModifier, composer)
                    val mediaNodeFactory = k1.i_2.b
                    // Re-checks composer.a directly, because hasApplier was declared inside the if
                    // and is out of scope here.
                    if (applier !is z0.e_2<*>) {
                        z0.d_2.D()
                    }
                    composer.X()
                    if (composer.O) {
                        composer.m(mediaNodeFactory)
                    } else {
                        composer.g0()
                    }
                    // The setters are read straight from k1.i_2 because their local copies were
                    // declared in the if block. They are the same fields used above.
                    z0.d_2.P(mediaPolicy, k1.i_2.e, composer)
                    z0.d_2.P(mediaLocals, k1.i_2.d, composer)
                    val setMediaHash = k1.i_2.f
                    if (composer.O || composer.J() != mediaHash) {
                        Tc.a_2.p(mediaHash, composer, mediaHash, setMediaHash)
                    }
                    z0.d_2.P(mediaMaterialized, k1.i_2.c, composer)
                    // VideoContentLambda receives scopeHolder, viewModel, lifecycleOwner and
                    // stateTwo, and is handed to S6.a_2.b under key -418889366.
                    S6.a_2.b(
                        H0.k.b(-418889366, VideoContentLambda(scopeHolder, viewModel, lifecycleOwner, stateTwo), composer),
                        composer,
                        6
                    )
                    // Closes the media box, the last node opened in kind 0.
                    composer.q(true)
                }

                return Unit
            }

            else -> {
                val composer = p1 as z0.p_2
                if (((p2 as Number).toInt() and 0xb) == 2 && composer.z()) {
                    composer.O()
                } else {
                    // Provide right-to-left layout direction to the content
                    val rtlDirection = o0_2.l.a(F1.k.Rtl)
                    // Builds a new kind-0 ScreenContentLambda under key 1835970572 with all twelve
                    // captures copied unchanged, so both kinds see identical values.
                    z0.d_2.a(
                        rtlDirection,
                        H0.k.b(
                            1835970572,
                            ScreenContentLambda(
                                scopeHolder,
                                onSelect,
                                stateTwo,
                                stateThree,
                                modifier,
                                layoutDirectionHolder,
                                serialState,
                                onRetry,
                                selectedFileState,
                                onOpenSettings,
                                viewModel,
                                lifecycleOwner,
                                0
                            ),
                            composer
                        ),
                        composer,
                        56
                    )
                }

                return Unit
            }
        }
    }
}
