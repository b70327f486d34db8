/*
 * Serializes Groups, a route with an optional Boolean isFromProfile and an optional String
 * selectedGroup, for kotlinx.serialization formats. The descriptor built once in init fixes the
 * element names and indices, and childSerializers, deserialize and serialize all rely on that
 * order. deserialize collects the values and a bitmask of which elements arrived, then hands both
 * to the Groups constructor. serialize only wraps the Groups writer in beginStructure and
 * endStructure.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)

package app.nav.serializers

import com.quanolin.selneza.ui.nav.Groups
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

public object GroupsSerializer : GeneratedSerializer<Groups> {

    override val descriptor: SerialDescriptor

    init {
        // The count 2 must match the two addElement calls. The second addElement argument, true,
        // marks both elements optional, so input may omit either one.
        descriptor = PluginGeneratedSerialDescriptor(
            "com.quanolin.selneza.ui.nav.Groups",
            GroupsSerializer,
            2
        ).apply {
            addElement("isFromProfile", true)
            addElement("selectedGroup", true)
        }
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Entries follow element indices 0 and 1. Both are wrapped as nullable, matching the
        // Boolean? and String? locals in deserialize.
        return arrayOf(BooleanSerializer.nullable, StringSerializer.nullable)
    }

    override fun deserialize(decoder: Decoder): Groups {
        val desc = descriptor
        val decoder2 = decoder.beginStructure(desc)
        var isFromProfile: Boolean? = null
        var selectedGroup: String? = null
        var reading = true
        var seen = 0

        // When the format reads elements in fixed order, both are read directly and the mask is
        // set to 3 (bits 1 and 2), since both are then present.
        if (decoder2.decodeSequentially()) {
            isFromProfile = decoder2.decodeNullableSerializableElement(desc, 0, BooleanSerializer, null)
            selectedGroup = decoder2.decodeNullableSerializableElement(desc, 1, StringSerializer, null)
            seen = 3
        } else {
            while (reading) {
                // Otherwise indices arrive one at a time in any order, and -1 ends the structure.
                // Each decoded index ORs its bit into seen. A repeated key is decoded again with
                // the earlier value passed as the previous one, and its mask bit simply stays set.
                val index = decoder2.decodeElementIndex(desc)
                when (index) {
                    -1 -> reading = false
                    0 -> {
                        isFromProfile = decoder2.decodeNullableSerializableElement(desc, 0, BooleanSerializer, isFromProfile)
                        seen = seen or 1
                    }
                    1 -> {
                        selectedGroup = decoder2.decodeNullableSerializableElement(desc, 1, StringSerializer, selectedGroup)
                        seen = seen or 2
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }

        decoder2.endStructure(desc)
        // The mask goes to the constructor with the values. For example, input holding only
        // selectedGroup gives seen 2 and leaves isFromProfile null. The trailing null fills the
        // constructor's last parameter.
        return Groups(seen, isFromProfile, selectedGroup, null)
    }

    override fun serialize(encoder: Encoder, value: Groups) {
        val desc = descriptor
        val output = encoder.beginStructure(desc)
        Groups.`write$Self$app_liveRelease`(value, output, desc)
        output.endStructure(desc)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return super.typeParametersSerializers()
    }
}
