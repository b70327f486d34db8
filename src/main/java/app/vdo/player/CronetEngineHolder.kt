/*
 * Builds one Cronet engine with Brotli, HTTP/2 and QUIC enabled, and exposes a settable shared
 * holder through a companion field.
 */
package app.vdo.player

import android.content.Context
import org.chromium.net.CronetEngine

class CronetEngineHolder(context: Context) {
    val engine: CronetEngine = CronetEngine.Builder(context)
        .enableBrotli(true)
        .enableHttp2(true)
        .enableQuic(true)
        .build()

    companion object {
        @JvmField
        var instance: CronetEngineHolder? = null
    }
}
