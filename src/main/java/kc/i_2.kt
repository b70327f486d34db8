/*
 * Function base on h with a fixed arity; toString renders it as a lambda when it has no
 * completion, otherwise uses the inherited text.
 */
package kc

import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

abstract class i_2(override val arity: Int, completion: ic.d_2<Any?>?) : h(completion),
    FunctionBase<Any?> {
    override fun toString(): String =
        if (completion == null) Reflection.renderLambdaToString(this) // this is lambda
        else super.toString() // this is continuation
}
