/*
 * Converts a packed color from a source RGB space into a destination RGB space with one
 * precomputed 3x3 matrix. The constructor combines the source's to-XYZ matrix with a matrix into
 * the destination. When the white points differ, both sides are first adapted through D50. toXyz
 * then linearizes each channel, applies the matrix and re-encodes the result for the destination.
 */
package colorspace

import S0.DownloadState
import S0.WhitePoint

/**
 * Converts colors from a source RGB color space to a destination RGB color space
 * through a single 3x3 matrix.
 */
class RgbColorSpace(
    val source: RgbTransfer, val destination: RgbTransfer,
    /**
     * The chromatic adaptation to use when the white points of the two color spaces differ;
     * 3 additionally scales by the ratio of the white points.
     */
    adaptation: Int
) :
    ColorConnector(destination, source, destination, null) {
    /**
     * Stored column-major as element [row + 3 × column], so transform[0], [3] and [6] weight red,
     * green and blue for the first output component.
     */
    val transform: FloatArray

    init {
        val w2 = destination.whitePoint
        val transform1 = source.whitePoint
        var matrix1 = source.toXyzMatrix
        var matrix2 = destination.fromXyzMatrix
        if (ColorAdaptation.isSame(transform1, w2)) {
            transform = ColorAdaptation.multiply(matrix2, matrix1)
        } else {
            val sourceXyz = transform1.toXyz()
            val destinationXyz = w2.toXyz()
            val d50 = ColorAdaptation.D50
            val d50Xyz = ColorAdaptation.D50_XYZ
            val adaptationMatrix = Illuminants.ADAPTATION.matrix
            // Each adapt call gets its own three-element copy, so the shared D50_XYZ array stays
            // as it is whatever adapt does with its argument.
            if (!ColorAdaptation.isSame(transform1, d50)) {
                matrix1 =
                    ColorAdaptation.multiply(
                        ColorAdaptation.adapt(adaptationMatrix, sourceXyz, d50Xyz.copyOf(3)),
                        matrix1
                    )
            }
            if (!ColorAdaptation.isSame(w2, d50)) {
                matrix2 = ColorAdaptation.multiply(
                    ColorAdaptation.adapt(adaptationMatrix, destinationXyz, d50Xyz.copyOf(3)),
                    destination.toXyzMatrix
                )
                // The destination's to-XYZ matrix, adapted to D50, is inverted to map D50-relative
                // XYZ into the destination, so destination.fromXyzMatrix is not used on this path.
                matrix2 = ColorAdaptation.invert(matrix2)
            }
            // For example, a source white XYZ of (0.95, 1.0, 1.09) and a destination of (0.96,
            // 1.0, 0.82) give factors of about 0.99, 1.0 and 1.33.
            if (adaptation == 3) {
                matrix1 = ColorAdaptation.scale(
                    floatArrayOf(
                        sourceXyz[0] / destinationXyz[0],
                        sourceXyz[1] / destinationXyz[1],
                        sourceXyz[2] / destinationXyz[2]
                    ),
                    matrix1
                )
            }
            transform = ColorAdaptation.multiply(matrix2, matrix1)
        }
    }

    override fun toXyz(v: Long): Long {
        val r = WhitePoint.red(v)
        val g = WhitePoint.green(v)
        val b = WhitePoint.blue(v)
        val alpha = WhitePoint.alpha(v)
        val r1: Float = source.toLinear.evaluate(r.toDouble()).toFloat()
        val g1: Float = source.toLinear.evaluate(g.toDouble()).toFloat()
        val b1 = source.toLinear.evaluate(b.toDouble()).toFloat()
        // x, y and z hold the destination's linear components, because the matrix ends in the
        // destination space. Alpha is carried over unchanged.
        val x =
            r1 * transform[0] + g1 * transform[3] + b1 * transform[6]
        val y =
            r1 * transform[1] + g1 * transform[4] + b1 * transform[7]
        val z =
            r1 * transform[2] + g1 * transform[5] + b1 * transform[8]
        val x2: Float = destination.fromLinear.evaluate(x.toDouble()).toFloat()
        val y2: Float = destination.fromLinear.evaluate(y.toDouble()).toFloat()
        val z2: Float = destination.fromLinear.evaluate(z.toDouble()).toFloat()
        return DownloadState.createColor(x2, y2, z2, alpha, destination)
    }
}
