package colorspace

import kotlin.jvm.internal.Lambda
import sc.UnaryFunction

/**
 * Kind 0 clamps before decoding toward linear; any other kind encodes from linear and clamps
 * after, so the clamped side always stays within minValue..maxValue.
 */
class ColorSpaceLambda(
    val colorSpace: RgbTransfer,
    val kind: Int,
) : Lambda<Any?>(1),
    UnaryFunction<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            // clamps to the value range, then applies the raw transfer function
            0 -> {
                // A p1 that isn't a Number throws ClassCastException.
                val double = (p1 as Number).toDouble()
                colorSpace.rawToLinear.evaluate(
                    com.bumptech.glide.c_2.o(double, colorSpace.minValue, colorSpace.maxValue)
                )
            }
            // applies the raw transfer function, then clamps to the value range
            else -> (p1 as Number).toDouble().let { double ->
                com.bumptech.glide.c_2.o(
                    colorSpace.rawFromLinear.evaluate(double),
                    colorSpace.minValue,
                    colorSpace.maxValue
                )
            }
        }
    }
}
