package app.download2

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition

/**
 * The enter and exit transitions of the root graph's destinations, one kind a slot (SwitchedCallback
 * kind 4 pairs them per destination). Like the tab graph's, none of them animates.
 */
class NavTransition(@JvmField val kind: Int) : (Any?) -> Any? {
    override fun invoke(scope: Any?): Any? = when (kind) {
        2, 4, 5, 7, 9, 11, 13, 15, 17, 19, 22, 24, 26 -> ExitTransition.None
        else -> EnterTransition.None
    }
}
