package utils

import B2.y_2
import D.k
import D.l
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputScope
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.isActive
import u.E_2
import u.q_2
import u.v_2

// Library code merged into CommonUtils (Play services / WorkManager / Compose internals) whose
// names do not map to a library's public API; nothing in the app calls it. Left out of the build.

@JvmField
var imageLoader: Y0.f_2? = null

@JvmField
var tracer: Ta.b_2? = null

fun addEntryToList(eventListener: k, arrayList: ArrayList<Any?>) {
    if (eventListener is l) {
        throw NullPointerException()
    } else {
        if (eventListener is E_2) {
            arrayList.add(eventListener.a)
        } else {
            arrayList.add(v_2(eventListener))
        }
    }
}

fun stateToInt(state: Int): Int {
    // Results 0 to 5 pass through unchanged. Anything else throws y_2.
    return when (q_2.l(state)) {
        0 -> 0
        1 -> 1
        2 -> 2
        3 -> 3
        4 -> 4
        5 -> 5
        else -> throw y_2(9, false)
    }
}

fun forAnnotations(z: Boolean): ExecutorService {
    val threadFactory = F4.b_2(z)
    val availableProcessors = Runtime.getRuntime().availableProcessors()
    // The pool size is the core count minus one, held between 2 and 4. Example: 8 cores give 4
    // threads, and 2 cores give 2.
    val max = Math.max(2, Math.min(availableProcessors - 1, 4))
    return Executors.newFixedThreadPool(max, threadFactory)
}

// Suspends until no pointer of the current event is pressed any more.
suspend fun finalizeWhenReady(scope: AwaitPointerEventScope) {
    // Returning when nothing is pressed avoids waiting on, and consuming, the next event.
    if (!scope.currentEvent.changes.any { it.pressed }) {
        return
    }
    do {
        // The Final pass lets other handlers see each event before this wait does.
        val event = scope.awaitPointerEvent(PointerEventPass.Final)
    } while (event.changes.any { it.pressed })
}

suspend fun runInPointerEventScope(
    scope: PointerInputScope,
    block: suspend AwaitPointerEventScope.() -> Unit
) {
    val context = coroutineContext
    scope.awaitPointerEventScope {
        // The caller's context is captured outside the scope so the loop stops when that coroutine
        // is cancelled. Waiting for all pointers up between runs keeps one gesture from starting
        // block twice.
        while (context.isActive) {
            block()
            if (currentEvent.changes.any { it.pressed }) {
                do {
                    val event = awaitPointerEvent(PointerEventPass.Final)
                } while (event.changes.any { it.pressed })
            }
        }
    }
}
