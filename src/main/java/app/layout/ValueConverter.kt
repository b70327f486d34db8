/*
 * Selects one of four conversions by kind; the companion keeps a shared instance for each.
 */
package app.layout

class ValueConverter(private val kind: Int) : (Any?) -> Any? {

    /**
     * Kinds above 2 only cast to ValueSpec and return Unit; any wrong input type throws
     * ClassCastException.
     */
    override fun invoke(o: Any?): Any? = when (kind) {
        0 -> {
            // PackedSize -> FileSource
            val packedSize = o as PackedSize
            // Unspecified sizes map to the shared UnspecifiedFileSource.
            if (packedSize.isSpecified)
                FileSource(packedSize.width, packedSize.height)
            else UnspecifiedFileSource
        }
        1 -> {
            // FileSource -> PackedSize
            val source = o as FileSource
            // Width and height are packed back into one value.
            PackedSize(SizeMath.pack(source.width, source.height))
        }
        2 -> {
            // Long -> LongValue
            LongValue((o as Number).toLong())
        }
        else -> {
            // ValueSpec -> Unit
            o as ValueSpec; Unit
        }
    }

    companion object {
        val OFFSET_TO_PAIR = ValueConverter(0)
        val PAIR_TO_OFFSET = ValueConverter(1)
        val LONG_TO_VALUE = ValueConverter(2)
        val UNIT_CONVERTER = ValueConverter(3)
    }
}
