/*
 * Serializes MaterialRoot routes, which carry a required materialId, a required materialName and
 * an optional nullable Int department. The init block fixes element order 0, 1, 2, and
 * childSerializers, both decode branches and the bit positions in the seen mask all follow it.
 * Decoding fills locals and the mask, then builds MaterialRoot from them. Encoding opens a
 * structure, lets MaterialRoot write its own fields, and closes it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)

package app.nav.serializers

import com.quanolin.selneza.ui.nav.MaterialRoot
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

public object MaterialRootDescriptors : GeneratedSerializer<MaterialRoot> {

    override val descriptor: SerialDescriptor

    init {
        descriptor = PluginGeneratedSerialDescriptor(
            "com.quanolin.selneza.ui.nav.MaterialRoot",
            MaterialRootDescriptors,
            3
        ).apply {
            // false marks materialId and materialName as required, while department below is
            // optional (true), so only department may be left out of the input.
            addElement("materialId", false)
            addElement("materialName", false)
            addElement("department", true)
        }
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // The two strings are not wrapped as nullable, unlike department. This matches
        // decodeStringElement for indices 0 and 1 and the nullable read for index 2.
        return arrayOf(StringSerializer, StringSerializer, IntSerializer.nullable)
    }

    override fun deserialize(decoder: Decoder): MaterialRoot {
        val desc = descriptor
        val _input = decoder.beginStructure(desc)
        var materialId: String? = null
        var materialName: String? = null
        var department: Int? = null
        var reading = true
        var seen = 0

        if (_input.decodeSequentially()) {
            materialId = _input.decodeStringElement(desc, 0)
            materialName = _input.decodeStringElement(desc, 1)
            department = _input.decodeNullableSerializableElement(desc, 2, IntSerializer, null)
            // In sequential mode all three elements are read in order, so the mask is 7, meaning
            // bits 1, 2 and 4 together.
            seen = 7
        } else {
            while (reading) {
                // In unordered mode, -1 stops the loop, indices 0 to 2 set bits 1, 2 and 4, and
                // any other index throws UnknownFieldException. Input with only materialId and
                // department ends with seen 5 and materialName still null.
                val index = _input.decodeElementIndex(desc)
                when (index) {
                    -1 -> reading = false
                    0 -> {
                        materialId = _input.decodeStringElement(desc, 0)
                        seen = seen or 1
                    }
                    1 -> {
                        materialName = _input.decodeStringElement(desc, 1)
                        seen = seen or 2
                    }
                    2 -> {
                        department = _input.decodeNullableSerializableElement(desc, 2, IntSerializer, department)
                        seen = seen or 4
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }

        _input.endStructure(desc)
        // The constructor receives the raw locals, which may be null even for required fields,
        // together with the mask saying which ones arrived. The last argument is null.
        return MaterialRoot(
            seen,
            materialId,
            materialName,
            department,
            null
        )
    }

    override fun serialize(encoder: Encoder, value: MaterialRoot) {
        val desc = descriptor
        val _output = encoder.beginStructure(desc)
        // Field output happens in the MaterialRoot writer, which needs the structure already begun
        // here. endStructure must follow it.
        MaterialRoot.`write$Self$app_liveRelease`(value, _output, desc)
        _output.endStructure(desc)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return super.typeParametersSerializers()
    }
}
