/*
 * Waits 100 milliseconds, then calls the action with the reference's element as it stands after
 * the wait.
 */
package app.vdo.player

import app.ui.ControlAction
import kotlin.jvm.internal.Ref

suspend fun delayedInvoke(ref: Ref.ObjectRef<Any?>, block: ControlAction) {
    kotlinx.coroutines.delay(100)
    block(ref.element)
}
