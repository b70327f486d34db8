package app.io

import java.io.ByteArrayOutputStream

class ExposedByteArrayStream(size: Int) : ByteArrayOutputStream(size) {
    /**
     * Get a reference to the internal byte array.
     */
    fun getBuffer(): ByteArray {
        // Only the first size() bytes are valid, and a later write may replace the array.
        return buf
    }
}
