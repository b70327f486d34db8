package Y4

import okhttp3.Interceptor
import okhttp3.Response
import preferences.SharedPrefUtils

/** Sends the saved user's token as a bearer Authorization header; requests go out bare when signed out. */
class TokenInterceptor(private val sharedPrefUtils: SharedPrefUtils?) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val token = sharedPrefUtils?.getToken()
        if (token.isNullOrEmpty()) return chain.proceed(chain.request())
        return chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
    }
}
