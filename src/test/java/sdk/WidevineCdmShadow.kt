package sdk

import android.media.MediaDrm
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers

/**
 * Stand-in for the device's Widevine CDM, which Robolectric lacks: MediaDrm accepts the Widevine
 * scheme, opens sessions and produces a key request (its body is the init data), so that the
 * request goes on to the licence server. Any response it cannot use.
 */
@Implements(MediaDrm::class)
class WidevineCdmShadow {
    companion object {
        private val WIDEVINE = byteArrayOf(
            0xed.toByte(), 0xef.toByte(), 0x8b.toByte(), 0xa9.toByte(), 0x79, 0xd6.toByte(), 0x4a, 0xce.toByte(),
            0xa3.toByte(), 0xc8.toByte(), 0x27, 0xdc.toByte(), 0xd5.toByte(), 0x1d, 0x21, 0xed.toByte()
        )

        @JvmStatic
        @Implementation
        protected fun isCryptoSchemeSupportedNative(uuid: ByteArray, mimeType: String?, securityLevel: Int): Boolean =
            uuid.contentEquals(WIDEVINE)
    }

    private var sessions = 0

    /** The module's version, which the player reads before it picks a decoder. */
    @Implementation
    protected fun getPropertyString(name: String): String? = if (name == MediaDrm.PROPERTY_VERSION) "18.0.0" else null

    @Implementation
    protected fun openSessionNative(level: Int): ByteArray = byteArrayOf((++sessions).toByte())

    @Implementation
    protected fun getKeyRequestNative(
        scope: ByteArray, init: ByteArray?, mimeType: String?, keyType: Int, optionalParameters: HashMap<String, String>?
    ): MediaDrm.KeyRequest {
        val request = ReflectionHelpers.callConstructor(MediaDrm.KeyRequest::class.java)
        ReflectionHelpers.setField(request, "mData", init ?: ByteArray(0))
        ReflectionHelpers.setField(request, "mDefaultUrl", "")
        ReflectionHelpers.setField(request, "mRequestType", MediaDrm.KeyRequest.REQUEST_TYPE_INITIAL)
        return request
    }
}
