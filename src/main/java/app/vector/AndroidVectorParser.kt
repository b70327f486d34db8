/*
 * Wraps an XML resource parser during attribute reads and gathers the changing-configuration bits
 * of every TypedArray it reads. readFloat returns a stored value only when the parser reports the
 * attribute, and it ORs in that array's bits either way. equals and hashCode combine parser and
 * config, so two wrappers on one parser differ once their reads differ.
 */
package app.vector

import support.ScratchBuffer
import devices.DeviceRepository

import android.content.res.TypedArray
import android.content.res.XmlResourceParser

import org.xmlpull.v1.XmlPullParser

internal class AndroidVectorParser(
    parser: XmlResourceParser
) {

    val parser: XmlPullParser = parser

    /**
     * Only grows, because addConfig only ORs bits in.
     */
    var config: Int = 0

    val buffer: ScratchBuffer = ScratchBuffer(15, false).also {
        it.array = FloatArray(64)
    }

    fun readFloat(array: TypedArray, name: String, index: Int, defaultValue: Float): Float {
        // A missing attribute with a default of 1.0 gives 1.0.
        val value = if (DeviceRepository.hasAttribute(parser, name)) {
            array.getFloat(index, defaultValue)
        } else {
            defaultValue
        }
        // Bits are merged even when the default was returned.
        addConfig(array.changingConfigurations)
        return value
    }

    fun addConfig(additional: Int) {
        // Earlier bits stay; 0b01 followed by 0b10 gives 0b11.
        config = config or additional
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is AndroidVectorParser) {
            return false
        }
        if (parser != other.parser) {
            return false
        }
        return config == other.config
    }

    override fun hashCode(): Int {
        // buffer is left out, as in equals.
        val result = parser.hashCode() * 31
        return config.hashCode() + result
    }

    override fun toString(): String {
        return "AndroidVectorParser(xmlParser=$parser, config=$config)"
    }
}
