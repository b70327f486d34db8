/*
 * Holds a mutable f_2 slot, a fixed f_2 built from nulls, and a no-op a(frame).
 */
package kc

object g_2 {
    @JvmField
    var b: f_2? = null

    @JvmField
    val a = f_2(null, null, null)

    @JvmStatic
    fun a(frame: ic.d_2<*>) {
    }
}
