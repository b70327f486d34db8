/*
 * Maps VideosRoot to and from a three-element structure: materialName as a required string, then
 * department as an optional nullable Int and contentId as an optional nullable string. Encoding
 * opens the structure, lets VideosRoot's write$Self emit the elements and closes it. Decoding
 * accepts either sequential input or elements in any order. It keeps a mask with one bit per
 * element read and builds VideosRoot from that mask and the collected values. Calls on the
 * composite decoder must run from beginStructure to endStructure, with the element reads in
 * between.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)

package app.nav.serializers

import com.quanolin.selneza.ui.nav.VideosRoot
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object VideosRootSerializer : GeneratedSerializer<VideosRoot> {
    override val descriptor =
        PluginGeneratedSerialDescriptor("com.quanolin.selneza.ui.nav.VideosRoot", VideosRootSerializer, 3).apply {
            // Index 0 is required, while indices 1 and 2 are marked optional, so a format may omit
            // them.
            addElement("materialName", isOptional = false)
            addElement("department", isOptional = true)
            addElement("contentId", isOptional = true)
        }

    override fun serialize(encoder: Encoder, value: VideosRoot) {
        val compositeOutput = encoder.beginStructure(descriptor)
        VideosRoot.`write$Self`(value, compositeOutput, descriptor)
        compositeOutput.endStructure(descriptor)
    }

    /**
     * The order is String, nullable Int, nullable String, matching descriptor indices 0, 1 and 2.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer, IntSerializer.nullable, StringSerializer.nullable)

    override fun deserialize(decoder: Decoder): VideosRoot {
        val dec = decoder.beginStructure(descriptor)
        var materialName: String? = null
        var department: Int? = null
        var contentId: String? = null
        var bitMask: Int
        // Sequential decoding reads indices 0, 1 and 2 straight through, passes null as each
        // previous value and sets the mask to 0b111 = 7.
        if (dec.decodeSequentially()) {
            materialName = dec.decodeStringElement(descriptor, 0)
            department = dec.decodeNullableSerializableElement(descriptor, 1, IntSerializer, null)
            contentId = dec.decodeNullableSerializableElement(descriptor, 2, StringSerializer, null)
            bitMask = 0b111
        } else {
            @Suppress("VARIABLE_WITH_REDUNDANT_INITIALIZER")
            var done = true
            bitMask = 0
            while (done) {
                // Keys can arrive in any order because the branch is chosen by the reported index;
                // any value outside 0 to 2 other than DECODE_DONE raises UnknownFieldException.
                when (val dex = dec.decodeElementIndex(descriptor)) {
                    0 -> {
                        materialName = dec.decodeStringElement(descriptor, 0)
                        bitMask = bitMask or 0b1
                    }

                    1 -> {
                        department = dec.decodeNullableSerializableElement(descriptor, 1, IntSerializer, department)
                        bitMask = bitMask or 0b10
                    }

                    2 -> {
                        // A second contentId key replaces the first, and because bit 0b100 is
                        // already set, the mask does not change.
                        contentId = dec.decodeNullableSerializableElement(descriptor, 2, StringSerializer, contentId)
                        bitMask = bitMask or 0b100
                    }

                    CompositeDecoder.DECODE_DONE -> done = false
                    else -> throw UnknownFieldException(dex)
                }
            }
        }
        dec.endStructure(descriptor)
        // With input containing only materialName and department, bits 0 and 1 are set, giving
        // 0b011 = 3, and contentId remains null.
        return VideosRoot(bitMask, materialName, department, contentId, null)
    }
}
