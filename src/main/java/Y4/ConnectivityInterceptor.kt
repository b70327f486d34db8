package Y4

import android.content.Context
import android.net.ConnectivityManager
import app.navigation.NetworkModule
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/** Fails a request at once with an IOException when the device has no network. */
class ConnectivityInterceptor(val networkModule: NetworkModule, private val context: Context) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        @Suppress("DEPRECATION")
        if (manager.activeNetworkInfo?.isConnected != true) {
            throw IOException("No internet connection")
        }
        return chain.proceed(chain.request())
    }
}
