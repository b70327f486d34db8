/*
 * Builds a panel from one function object that has two kinds. Kind 0 emits a column that holds a
 * title and a row of two buttons. Each button's click is wrapped in a ClickAction that shares
 * stateFlag, and that action is reused across passes until its callback changes. Any other kind
 * provides right-to-left layout direction and renders, inside it, a kind-0 copy built from the
 * same captures. Only the non-zero kind therefore gives the RTL layout.
 */
package app.legal.ui

import F4.B_2
import e0.U_2
import l1.o0_2
import t1.H_2
import v0.C_2
import v0.X0_2
import v0.a1_2
import v0.b1_2
import z0.W_2

class DialogContentLambda(
    val onSubmit: () -> Unit,
    onCancel: DialogAction,
    val stateFlag: W_2<Boolean>,
    val kind: Int
) : (Any?, Any?) -> Any? {

    /**
     * onCancel arrives as a DialogAction but is stored through its function type. The later casts
     * back to DialogAction rely on this property still holding that same object.
     */
    val onCancel: () -> Unit = onCancel

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            0 -> {
                val composer = p1 as z0.p_2
                // Worked mask: p2 = 2 or 6 gives 2 after "and 0xb", and if composer.z() is also
                // true then only composer.O() runs and nothing is emitted. p2 = 3 gives 3, so the
                // full column is built.
                if (((p2 as Number).toInt() and 0xb) == 2 && composer.z()) {
                    composer.O()
                } else {
                    val baseModifier = L0.l.b
                    val backgroundColor = (composer.l(C_2.a) as v0.A_2).p
                    val spacing = 20f
                    // The same 20f spacing feeds the column, title and row modifiers, so changing
                    // it moves all three together.
                    val columnModifier = androidx.compose.foundation.a_2.a(baseModifier, backgroundColor, l0.e_2.a(spacing))
                    val centerHorizontally = L0.b_2.p0
                    val columnPolicy = e0.u_2.a(e0.j_2.c, centerHorizontally, composer, 54)
                    val columnHash = composer.P
                    val columnLocals = composer.n()
                    val columnMaterialized = L0.a_2.d(columnModifier, composer)
                    val nodeFactory = k1.i_2.b
                    val hasApplier = composer.a is z0.e_2<*>
                    // z0.d_2.D() is called only when composer.a is not a z0.e_2. Then either
                    // composer.m(nodeFactory) runs, when composer.O is set, or composer.g0() runs.
                    // The row repeats this same sequence.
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
                    // The hash setter runs only when composer.O is set or composer.J() returns a
                    // value other than columnHash, so an unchanged hash is not written again.
                    if (composer.O || composer.J() != columnHash) {
                        Tc.a_2.p(columnHash, composer, columnHash, setHash)
                    }
                    val setModifier = k1.i_2.c
                    z0.d_2.P(columnMaterialized, setModifier, composer)
                    val titleModifier = androidx.compose.foundation.layout.a_2.g(baseModifier, spacing)
                    X0_2.b(
                        F.h.K(2131951881, composer), titleModifier, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null,
                        H_2.a((composer.l(b1_2.a) as a1_2).j, v5.a_2.j, 0L, null, null, 0L, null, 0, 0L, null, null, 16777214),
                        composer, 48, 0, 65532
                    )
                    val rowModifier = androidx.compose.foundation.layout.a_2.g(
                        androidx.compose.foundation.layout.d_2.b(baseModifier, 1.0f), spacing
                    )
                    val centerVertically = L0.b_2.m0
                    val rowPolicy = U_2.a(e0.j_2.a, centerVertically, composer, 48)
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
                    val rowScope = e0.W_2.a
                    val submitModifier = e0.W_2.a(rowScope, baseModifier)
                    val submitLabel = F.h.K(2131951665, composer)
                    composer.T(507427384)
                    val submit = onSubmit
                    val submitChanged = composer.g(submit)
                    var submitAction = composer.J()
                    val empty = z0.m_2.a
                    val flag = stateFlag
                    // A new kind-6 ClickAction is built and handed to composer.d0 only when
                    // composer.g(submit) is true or the slot held the z0.m_2.a marker. Otherwise
                    // the object from composer.J() is reused, so the button keeps one click lambda
                    // for as long as onSubmit is unchanged.
                    if (submitChanged || submitAction === empty) {
                        submitAction = ClickAction(flag, submit, 6)
                        composer.d0(submitAction)
                    }
                    val onSubmitClick = submitAction as () -> Unit
                    composer.q(false)
                    B_2.l(submitModifier, submitLabel, onSubmitClick, composer, 0)
                    // e0.c_2.b is emitted with a 16f modifier between the two buttons, so it sits
                    // after submit and before cancel in the row.
                    e0.c_2.b(androidx.compose.foundation.layout.d_2.j(baseModifier, 16f), composer)
                    val cancelModifier = e0.W_2.a(rowScope, baseModifier)
                    val cancelLabel = F.h.K(2131951741, composer)
                    composer.T(507440348)
                    val cancel = this.onCancel
                    val cancelChanged = composer.g(cancel)
                    var cancelAction = composer.J()
                    // Follows the same rule as submit, but keyed on onCancel, built as kind 7 with
                    // the same stateFlag, and placed under its own composer.T key.
                    if (cancelChanged || cancelAction === empty) {
                        cancelAction = ClickAction(flag, cancel as DialogAction, 7)
                        composer.d0(cancelAction)
                    }
                    val onCancelClick = cancelAction as () -> Unit
                    composer.q(false)
                    B_2.a(cancelModifier, cancelLabel, onCancelClick, composer, 0, 0)
                    // These two calls close the row and then the column, matching the two
                    // composer.X() calls above; the counts must stay equal.
                    composer.q(true)
                    composer.q(true)
                }

                return Unit
            }

            else -> {
                val composer = p1 as z0.p_2
                if (((p2 as Number).toInt() and 0xb) == 2 && composer.z()) {
                    composer.O()
                } else {
                    // Provide right-to-left layout direction to the dialog content
                    val rtlDirection = o0_2.l.a(F1.k.Rtl)
                    // On each pass, a fresh kind-0 instance with identical captures is given to
                    // H0.k.b under key -1017378071. The branch above is the body handed over.
                    val cancel = onCancel as DialogAction
                    z0.d_2.a(
                        rtlDirection,
                        H0.k.b(-1017378071, DialogContentLambda(onSubmit, cancel, stateFlag, 0), composer),
                        composer,
                        56
                    )
                }

                return Unit
            }
        }
    }
}
