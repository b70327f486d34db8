package throttle

import app.ui.ControlAction
import app.vdo.player.delayedInvoke
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * Seeks the scrub-preview player while the seekbar is dragged, at most once per 100 ms: each call
 * stores the latest position, and one pending delayed call hands it on.
 */
class ScrubThrottle(
    val latest: Ref.ObjectRef<Any?>,
    val pending: Ref.ObjectRef<Any?>,
    val scope: CoroutineScope,
    val action: ControlAction
) : (Long) -> Unit {
    override fun invoke(position: Long) {
        latest.element = position
        val job = pending.element as Job?
        if (job == null || !job.isActive) {
            pending.element = scope.launch { delayedInvoke(latest, action) }
        }
    }
}
