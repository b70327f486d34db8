/*
 * Adapts the single object b to many callback interfaces: each method casts b to the type it
 * needs, so a mismatched b and a fail with ClassCastException only when that method is called.
 * Task completion is forwarded to a CompletableDeferred, continuations run or call b, and camera,
 * image-reader, progress and session-event callbacks delegate to objects reached through b.
 */
package kotlinx.coroutines.tasks

import A8.s_2
import B.X_2
import D.Z_2
import D.a0_2
import D8.b_2
import K1.i_2
import K1.j_2
import O4.m_2
import P2.j0_2
import Q7.N_2
import Q7.Q_2
import Q7.l0_2
import W2.l
import Z5.f_2
import app.util.D_2
import app.playback.B_2
import android.hardware.camera2.CameraCharacteristics
import android.util.Log
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CompletableDeferred
import l3.y_2
import m8.n_2
import s9.F_2
import s9.G_2
import sb.e0_2
import u.g_2
import y1.L_2

/** Shared callback adapter; [a] selects the behaviour where several callbacks share one method. */
class a_2(@JvmField val b: Any?, @JvmField val a: Int) : OnCompleteListener<Any?>, l, Continuation<Any?, Any?>, B_2,
    SuccessContinuation<Any?, Any?>, q3.l, f_2, j_2, Z_2, c9.a_2 {

  /**
   * Fixes a to 14; extra is not stored.
   */
  constructor(b: b_2, extra: s_2) : this(b, 14)

  override fun onComplete(task: Task<Any?>) {
      kotlinx.coroutines.tasks.b(this.b as CompletableDeferred<Any?>, task)
  }

  /**
   * Builds one q3.f_2 per index 0 until group.a, each given ints[i1], so ints must be non-null and
   * at least group.a long; e.g. group.a = 2 uses ints[0] and ints[1].
   */
  override fun b(i: Int, group: j0_2, ints: IntArray?): l0_2? {
      val builder: N_2<q3.f_2> = Q_2.m()
      for (i1 in 0 until group.a) {
          builder.a(q3.f_2(i, group, i1, b as q3.i_2, ints!![i1]))
      }
      return builder.h()
  }

  override fun g(provider: c9.b_2) {
      when (a) {
        13 -> {
          val holder = b as L_2
          com.google.android.gms.internal.mlkit_common.a_2.t(provider.get())
          (holder.b as AtomicReference<Any?>).set(null)
        }
        // Passes the provider's value to t, then throws NullPointerException.
        14 -> {
          com.google.android.gms.internal.mlkit_common.a_2.t(provider.get())
          throw NullPointerException()
        }
        else -> {
          val holder = b as y2.a_2
          val value = provider.get() as d8.b_2
          (holder.b as AtomicReference<Any?>).set(value)
        }
      }
  }

  /**
   * Ignores o and returns a task already completed with b.
   */
  override fun then(o: Any?): Task<Any?> {
      return Tasks.forResult<Any?>(this.b as o9.g_2)
  }

  /**
   * Returns a label string; case 10 submits an n_2 job to the session's executor c, every other
   * case stores the completer in the listener's c.
   */
  override fun attachCompleter(completer: i_2): Any {
      when (a) {
        10 -> {
          val session = b as u.i_2
          val n = n_2(6, session, completer)
          session.c.execute(n)
          return "updateSessionConfigAsync"
        }
        else -> {
          val listener = b as g_2
          listener.c = completer
          return "RequestCompleteListener[${listener}]"
        }
      }
  }

  /**
   * Encodes the event to text with G_2.b.A and returns its bytes in charset Ac.a_2.a; the logged
   * SESSION_START line does not depend on the event.
   */
  override fun apply_2(o: Any?): Any? {
      val event = o as F_2
      val str: String = G_2.b.A(event)
      Log.d("EventGDTLogger", "Session Event Type: SESSION_START")
      return str.toByteArray(Ac.a_2.a)
  }

  /**
   * Nothing is reported when e is null.
   */
  override fun c(
      l: Long,
      l1: Long,
      l2: Long
  ) {
      val e = (b as y_2).e
      if (e != null)
        // Percent is l1 * 100 / l, or -1 when l is -1 or 0, which avoids dividing by zero; e.g. l
        // = 200, l1 = 50 gives 25.0.
        e.a(l, l1, if (l != -1L && l != 0L) l1 * 100.0f / l else -1.0f)
  }

  override fun <T> d(key: CameraCharacteristics.Key<T>): T? {
      return (b as v.i_2).a(key) as T?
  }

  /**
   * The input task is not read; with a == 3 the Callable's Task is returned, otherwise b runs as a
   * Runnable and a task completed with null is returned.
   */
  override fun then(task: Task<Any?>?): Task<Any?>? {
      if (3 != a)
        (b as Runnable).run()
      else
        return (b as Callable<*>).call() as Task<Any?>

      return run { Tasks.forResult<Any?>(null) }
  }

  override fun a(reader: a0_2) {
      // An IllegalStateException from j or C is logged and swallowed, so no image is delivered
      // that time.
      try {
          val image: X_2? = reader.j()
          if (image != null) {
            ((b as e0_2).f as m_2).C(image)
          }
      } catch (e: IllegalStateException) {
          D_2.o("ZslControlImpl", "Failed to acquire latest image IllegalStateException = " + e.message)
      }
  }
}
