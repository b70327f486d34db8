/*
 * Serializes PdfRoot routes, which hold a required fileId and an optional nullable materialName.
 * init fixes element 0 as fileId and element 1 as materialName, and childSerializers, both decode
 * paths and the seen bits follow that order. deserialize gathers the values plus a presence mask
 * and builds PdfRoot from them. serialize opens a structure, lets PdfRoot write its fields, and
 * closes it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)

package app.nav.serializers

import com.quanolin.selneza.ui.nav.PdfRoot
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

public object PdfRootDescriptors : GeneratedSerializer<PdfRoot> {

    override val descriptor: SerialDescriptor

    init {
        descriptor = PluginGeneratedSerialDescriptor(
            "com.quanolin.selneza.ui.nav.PdfRoot",
            PdfRootDescriptors,
            2
        ).apply {
            // false marks fileId as required. true on materialName lets input omit it.
            addElement("fileId", false)
            addElement("materialName", true)
        }
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // fileId's serializer is not nullable, matching decodeStringElement, while materialName is
        // read through the nullable path.
        return arrayOf(StringSerializer, StringSerializer.nullable)
    }

    override fun deserialize(decoder: Decoder): PdfRoot {
        val desc = descriptor
        val _input = decoder.beginStructure(desc)
        var fileId: String? = null
        var materialName: String? = null
        var reading = true
        var seen = 0

        if (_input.decodeSequentially()) {
            fileId = _input.decodeStringElement(desc, 0)
            materialName = _input.decodeNullableSerializableElement(desc, 1, StringSerializer, null)
            // Sequential formats deliver both elements, so both bits are set: 1 or 2 gives 3.
            seen = 3
        } else {
            while (reading) {
                // In unordered mode, -1 ends reading and any index other than 0 or 1 throws
                // UnknownFieldException. Input with only fileId leaves seen at 1 and materialName
                // null. A repeated fileId is read again and the last value wins.
                val index = _input.decodeElementIndex(desc)
                when (index) {
                    -1 -> reading = false
                    0 -> {
                        fileId = _input.decodeStringElement(desc, 0)
                        seen = seen or 1
                    }
                    1 -> {
                        materialName = _input.decodeNullableSerializableElement(desc, 1, StringSerializer, materialName)
                        seen = seen or 2
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }

        _input.endStructure(desc)
        // Values go to the constructor as decoded, with the mask showing which arrived and null as
        // the final argument.
        return PdfRoot(seen, fileId, materialName, null)
    }

    override fun serialize(encoder: Encoder, value: PdfRoot) {
        val desc = descriptor
        val _output = encoder.beginStructure(desc)
        // The PdfRoot writer needs the structure opened above, and endStructure must come after it
        // returns.
        PdfRoot.`write$Self$app_liveRelease`(value, _output, desc)
        _output.endStructure(desc)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return super.typeParametersSerializers()
    }
}
