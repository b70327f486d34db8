/*
 * Same as i_2 but built on c_2, so it also carries a context and cached interception.
 */
package kc

import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

abstract class j_2(override val arity: Int, completion: ic.d_2<Any?>?) : c_2(completion),
    FunctionBase<Any?> {
    override fun toString(): String =
        if (completion == null) Reflection.renderLambdaToString(this) else super.toString()
}
