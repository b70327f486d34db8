/*
 * Turns VideoRoot values into a two-element structure and back: fileId is a required string at
 * index 0, and materialName is an optional nullable string at index 1. serialize wraps VideoRoot's
 * write$Self between beginStructure and endStructure on one descriptor. deserialize reads the
 * elements, tracks which ones arrived in a bit mask and passes that mask first to the VideoRoot
 * constructor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)

package app.nav.serializers

import com.quanolin.selneza.ui.nav.VideoRoot
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object VideoRootSerializer : GeneratedSerializer<VideoRoot> {
    /**
     * The element count of 2 must match the two addElement calls, whose order fixes the indices
     * used in deserialize and childSerializers.
     */
    override val descriptor =
        PluginGeneratedSerialDescriptor("com.quanolin.selneza.ui.nav.VideoRoot", VideoRootSerializer, 2).apply {
            addElement("fileId", isOptional = false)
            addElement("materialName", isOptional = true)
        }

    override fun serialize(encoder: Encoder, value: VideoRoot) {
        val compositeOutput = encoder.beginStructure(descriptor)
        VideoRoot.`write$Self`(value, compositeOutput, descriptor)
        compositeOutput.endStructure(descriptor)
    }

    /**
     * Index 0 takes a non-null String and index 1 a nullable String, in the same order as the
     * descriptor.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer, StringSerializer.nullable)

    override fun deserialize(decoder: Decoder): VideoRoot {
        val dec = decoder.beginStructure(descriptor)
        var fileId: String? = null
        var materialName: String? = null
        var bitMask: Int
        // In sequential mode both elements are read in order, null is passed as the previous
        // value, and the mask is set to 0b11 = 3.
        if (dec.decodeSequentially()) {
            fileId = dec.decodeStringElement(descriptor, 0)
            materialName = dec.decodeNullableSerializableElement(descriptor, 1, StringSerializer, null)
            bitMask = 0b11
        } else {
            @Suppress("VARIABLE_WITH_REDUNDANT_INITIALIZER")
            var done = true
            bitMask = 0
            while (done) {
                // Each index read ORs in its own bit, 0b1 for fileId and 0b10 for materialName;
                // DECODE_DONE ends the loop and any other unknown index throws
                // UnknownFieldException.
                when (val dex = dec.decodeElementIndex(descriptor)) {
                    0 -> {
                        fileId = dec.decodeStringElement(descriptor, 0)
                        bitMask = bitMask or 0b1
                    }

                    1 -> {
                        materialName = dec.decodeNullableSerializableElement(descriptor, 1, StringSerializer, materialName)
                        bitMask = bitMask or 0b10
                    }

                    CompositeDecoder.DECODE_DONE -> done = false
                    else -> throw UnknownFieldException(dex)
                }
            }
        }
        dec.endStructure(descriptor)
        // The structure is closed before construction. A payload with only fileId leaves
        // materialName null and the mask at 0b01 = 1.
        return VideoRoot(bitMask, fileId, materialName, null)
    }
}
