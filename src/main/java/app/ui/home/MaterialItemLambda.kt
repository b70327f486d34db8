/*
 * Defers a composable call until a composer arrives, with two constructors choosing the target:
 * the material constructor sets kind 0 and leads to HomeComponents.MaterialCard, the
 * navController-and-user constructor sets kind 1 and leads to EmailFieldValidators.UserContent.
 * Only these two constructors set kind, so subject and payload always hold the types their kind
 * casts to.
 */
package app.ui.home

import app.util.EmailFieldValidators
import com.quanolin.selneza.data.remote.model.api.Material
import com.quanolin.selneza.data.remote.model.api.User
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function2

internal class MaterialItemLambda private constructor(
    private val kind: Int,
    private val subject: Any?,
    private val number: Int,
    private val payload: Any?,
    private val changed: Int
) :
    Function2<Any, Any, Unit> {

    constructor(material: Material?, index: Int, onClick: Function0<Unit>, changed: Int) : this(
        0,
        material,
        index,
        onClick,
        changed
    )

    constructor(navController: j4.F_2, user: User, number: Int, changed: Int) : this(
        1,
        navController,
        number,
        user,
        changed
    )

    override fun invoke(p1: Any, p2: Any) {
        val composer = p1 as z0.p_2
        // Any nonzero kind takes the user branch.
        if (kind != 0) {
            val navController = subject as j4.F_2
            val user = payload as User
            // Both branches set bit 1 of the stored changed bits before passing them through
            // z0.d_2.S.
            val updated = z0.d_2.S(changed or 1)
            EmailFieldValidators.UserContent(navController, user, number, composer, updated)
        } else {
            val updated = z0.d_2.S(changed or 1)
            @Suppress("UNCHECKED_CAST")
            val onClick = payload as Function0<Unit>
            HomeComponents.MaterialCard(subject as Material?, number, onClick, composer, updated)
        }
    }
}
