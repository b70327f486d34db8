/*
 * Continuation base that takes its context from the completion unless one is given, and caches
 * what the context's interceptor returns. After releaseIntercepted() the cache holds b_2.a, so
 * later intercepted() calls return that instead of asking again.
 */
package kc

abstract class c_2(completion: ic.d_2<Any?>?, private val _context: ic.i_2?) : a_2(completion) {
    constructor(completion: ic.d_2<Any?>?) : this(completion, completion?.context)

    /**
     * Throws if no context was passed and the completion was null.
     */
    override val context: ic.i_2
        get() = _context!!

    @Transient
    private var intercepted: ic.d_2<Any?>? = null

    // Asks the context's interceptor once and caches the result; falls back to this continuation.
    fun intercepted(): ic.d_2<Any?> =
        intercepted
            ?: ((context.get(ic.e_2.a) as ic.f_2?)?.interceptContinuation(this) ?: this)
                .also { intercepted = it }

    override fun releaseIntercepted() {
        val intercepted = intercepted
        // Nothing to hand back when never intercepted or when no interceptor wrapped this.
        if (intercepted != null && intercepted !== this) {
            (context.get(ic.e_2.a)!! as ic.f_2).releaseInterceptedContinuation(intercepted)
        }
        this.intercepted = b_2.a
    }
}
