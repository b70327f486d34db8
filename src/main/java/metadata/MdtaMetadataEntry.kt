/*
 * Holds one mdta metadata entry: a key, raw value bytes, a locale and a type indicator. An entry
 * round-trips through a Parcel by writing the four fields in a fixed order, and CREATOR reads them
 * back in that order through the Parcel constructor. equals and hashCode use the same four fields
 * and compare value by content.
 */
@file:OptIn(androidx.media3.common.util.UnstableApi::class)

package metadata

import android.os.Parcel
import android.os.Parcelable
import androidx.media3.common.Metadata
import androidx.media3.common.util.Util
import com.google.common.primitives.Ints
import java.util.Arrays

/**
 * Represents an `mdta` metadata entry.
 */
class MdtaMetadataEntry(
    /** The metadata key.  */
    val key: String?,
    /** The metadata value, as raw byte array.  */
    val value: ByteArray?,
    /** The locale associated with the value.  */
    val locale: Int,
    /** The type indicator associated with the value.  */
    val typeIndicator: Int
) : Metadata.Entry, Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) {
            return true
        }
        if (o == null || javaClass != o.javaClass) {
            return false
        }
        val other = o as MdtaMetadataEntry
        return key == other.key && value.contentEquals(other.value) && typeIndicator == other.typeIndicator && locale == other.locale
    }

    override fun hashCode(): Int {
        // With a null key, a null value, locale 0 and typeIndicator 1, the steps give 16337, then
        // 506447, then 15699857 and finally 15699858. Larger values wrap on Int overflow.
        var result = (527 + (key?.hashCode() ?: 0)) * 31
        result = 31 * (result + Arrays.hashCode(value))
        result = 31 * (result + locale)
        result = result + typeIndicator
        return result
    }

    override fun toString(): String {
        // type indicators: 1 is UTF-8 text, 23 a float, 67 an integer; anything else is shown as hex
        val data: String = when (typeIndicator) {
            1 -> Util.fromUtf8Bytes(value!!)
            // Reads the first four bytes as a big-endian int; Guava throws
            // IllegalArgumentException for fewer than four bytes.
            67 -> Ints.fromByteArray(value!!).toString()
            23 -> java.lang.Float.intBitsToFloat(Ints.fromByteArray(value!!)).toString()
            else -> {
                val bytes = value!!
                val builder = StringBuilder(bytes.size * 2)
                for (i in bytes.indices) {
                    // The mask removes the sign extension from toInt. Byte 0xAB is -85, which
                    // gives a high nibble of 10 and a low nibble of 11, printed as ab.
                    builder.append(Character.forDigit(bytes[i].toInt() shr 4 and 0xf, 16))
                    builder.append(Character.forDigit(bytes[i].toInt() and 0xf, 16))
                }
                builder.toString()
            }
        }
        return "mdta: key=$key, value=$data"
    }

    /**
     * The write order here must match the read order in the Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(key)
        dest.writeByteArray(value)
        dest.writeInt(locale)
        dest.writeInt(typeIndicator)
    }

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.createByteArray(), parcel.readInt(), parcel.readInt()
    )

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<MdtaMetadataEntry> = object : Parcelable.Creator<MdtaMetadataEntry> {
            override fun createFromParcel(parcel: Parcel) = MdtaMetadataEntry(parcel)

            override fun newArray(size: Int) = arrayOfNulls<MdtaMetadataEntry>(size)
        }
    }
}
