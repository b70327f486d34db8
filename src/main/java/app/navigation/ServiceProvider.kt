package app.navigation

import X4.ApiRepository
import X4.AuthRepository
import X4.DataRepository
import X4.FallbackRepository
import X4.NotificationsRepository
import X4.PreferencesRepository
import X4.ProfileRepository
import X4.SessionRepository
import Y4.ConnectivityInterceptor
import Y4.HeaderInterceptor
import Y4.TokenInterceptor
import V4.ApiService
import U4.SharedPrefUtils
import app.media.compat.FallbackProvider
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.internal.Util
import okhttp3.logging.HttpLoggingInterceptor
import qb.ComponentHolder
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import rb.Provider
import app.selneza.pdf.PdfViewModel
import app.ui.home.HomeViewModel
import app.compose.ComposeViewModel
import app.legal.ui2.LegalViewModel
import app.notifications.NotificationViewModel
import app.ui.content.ContentViewModel
import app.pdf.loader.FileListViewModel
import m5.SharedPrefsViewModel
import videoplayer.VideoViewModel
import app.video.VideoRepository
import app.wishlist.WishlistRepository
import app.auth.ui.AuthScreenViewModel
import r5.WishlistViewModel
import s5.ApiViewModel
import t5.ProfileViewModel
import u5.SettingsViewModel

/**
 * Group 0 builds app-wide objects from CrossPlatformFramework; any other group builds view models
 * and repositories from AppComponentHolder.singletonComponent. index picks the object within the
 * group.
 */
class   ServiceProvider(
        val module :ComponentHolder ,
        val index:Int,
        val group:Int
    ) : Provider
    {
        override fun get(): Any? {
            // An index with no branch throws AssertionError in either group.
            return when (group) {
                0 -> {
                    when (index) {
                        0 -> {
                            // A null context throws instead of being handed to SharedPrefUtils.
                            val context = (module as CrossPlatformFramework).contextModule.context
                                ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
                            return SharedPrefUtils(context)
                        }

                        1 -> return ((module as CrossPlatformFramework).retrofitProvider.get() as Retrofit)
                            .create(ApiService::class.java)

                        // The base URL keeps its trailing slash; Retrofit rejects base URLs whose
                        // path doesn't end in '/'.
                        2 -> return Retrofit.Builder()
                            .baseUrl("https://api.service.example/api/")
                            .addConverterFactory(GsonConverterFactory.create((module as CrossPlatformFramework).gsonProvider.get() as Gson?))
                            .client((module as CrossPlatformFramework).okHttpClientProvider.get() as OkHttpClient?)
                            .build()

                        // Lenient Gson accepts malformed JSON that the strict parser would reject.
                        3 -> return GsonBuilder().setLenient().create()

                        4 -> {
                            val f = (module as CrossPlatformFramework).contextModule.context
                                ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
                            val tokenInterceptor = TokenInterceptor(
                                (module as CrossPlatformFramework).sharedPrefUtilsProvider.get() as SharedPrefUtils?
                            )
                            val logger = HttpLoggingInterceptor(0)
                            // Level NONE keeps the logger in the chain but logs nothing.
                            logger.level = HttpLoggingInterceptor.Level.NONE
                            val headerInterceptor = HeaderInterceptor()
                            // Fetched again with the same null check as above.
                            val context = (module as CrossPlatformFramework).contextModule.context
                                ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
                            val connectivityInterceptor = ConnectivityInterceptor(
                                (module as CrossPlatformFramework).networkModule,
                                context
                            ) // Pass Context as an argument
                            val builder = OkHttpClient.Builder()
                            val unit = TimeUnit.MINUTES
                            builder.t = Util.b(unit)
                            builder.u = Util.b(unit)
                            builder.s = Util.b(unit)
                            // The HTTP cache lives in the app cache directory under http_cache.
                            builder.k = Cache(File(f.cacheDir, "http_cache"))
                            // The header interceptor goes into list d; the other three go into
                            // list c.
                            builder.d.add(headerInterceptor)
                            // Connectivity, token and logging interceptors are added to c in that
                            // order.
                            builder.c.add(connectivityInterceptor)
                            builder.c.add(tokenInterceptor)
                            builder.c.add(logger)
                            return OkHttpClient(builder)
                        }
                    }
                    throw AssertionError(index)
                }

                else -> when (index) {
                    // The first cast also smart-casts module, so the later
                    // module.singletonComponent needs no cast; a null module throws
                    // NullPointerException.
                    0 -> ProfileViewModel(
                        DataRepository(
                            (module as AppComponentHolder?)!!.singletonComponent.sharedPrefUtilsProvider
                                .get() as SharedPrefUtils?, module.singletonComponent.apiServiceProvider
                                .get() as ApiService?, 0
                        )
                    )

                    // PreferencesRepository is built either from ApiService alone or from
                    // SharedPrefUtils with a flag, 0 in 9 and 1 in 12.
                    1 -> HomeViewModel(
                        PreferencesRepository(
                            (module as AppComponentHolder?)!!.singletonComponent.apiServiceProvider
                                .get() as ApiService?
                        )
                    )

                    2 -> AuthScreenViewModel(
                        DataRepository(
                            (module as AppComponentHolder?)!!.singletonComponent.apiServiceProvider
                                .get() as ApiService?, module.singletonComponent.sharedPrefUtilsProvider
                                .get() as SharedPrefUtils?, 1
                        )
                    )

                    // SessionRepository takes no dependencies, so nothing is fetched from the
                    // component.
                    3 -> ComposeViewModel(SessionRepository())
                    4 -> LegalViewModel(
                        FallbackRepository(
                            FallbackProvider((module as AppComponentHolder?)!!.singletonComponent.sharedPrefUtilsProvider.get() as SharedPrefUtils?),
                            module.singletonComponent.apiServiceProvider.get() as ApiService?
                        )
                    )

                    5 -> ContentViewModel(
                        DataRepository(
                            (module as AppComponentHolder?)!!.singletonComponent.apiServiceProvider.get() as ApiService?, module.singletonComponent.sharedPrefUtilsProvider
                                .get() as SharedPrefUtils?, 2
                        )
                    )

                    6 -> NotificationViewModel(
                        NotificationsRepository(
                            (module as AppComponentHolder?)!!.singletonComponent.apiServiceProvider.get() as ApiService?
                        )
                    )

                    7 -> FileListViewModel(
                        DataRepository(
                            (module as AppComponentHolder?)!!.singletonComponent.apiServiceProvider
                                .get() as ApiService?, module.singletonComponent.sharedPrefUtilsProvider
                                .get() as SharedPrefUtils?, 3
                        )
                    )

                    8 -> PdfViewModel(ApiRepository((module as AppComponentHolder?)!!.singletonComponent.apiServiceProvider.get() as ApiService?))
                    9 -> SharedPrefsViewModel(PreferencesRepository(
                        (module as AppComponentHolder?)!!.singletonComponent.sharedPrefUtilsProvider.get() as SharedPrefUtils?,
                        0
                    )
                    )

                    10 -> WishlistViewModel(
                        DataRepository(
                            (module as AppComponentHolder?)!!.singletonComponent.apiServiceProvider
                                .get() as ApiService?, module.singletonComponent.sharedPrefUtilsProvider
                                .get() as SharedPrefUtils?, 4
                        )
                    )

                    11 -> {
                        FallbackProvider((module as AppComponentHolder?)!!.singletonComponent.sharedPrefUtilsProvider.get() as SharedPrefUtils?)
                        ApiViewModel(
                            SessionRepository()
                        )
                    }

                    12 -> SettingsViewModel(
                        PreferencesRepository(
                            (module as AppComponentHolder?)!!.singletonComponent.sharedPrefUtilsProvider.get() as SharedPrefUtils?,
                            1
                        )
                    )

                    13 -> VideoViewModel(
                        DataRepository(
                            (module as AppComponentHolder?)!!.singletonComponent.sharedPrefUtilsProvider
                                .get() as SharedPrefUtils?, module.singletonComponent.apiServiceProvider
                                .get() as ApiService?, 5
                        )
                    )

                    // Indexes 14 and 15 return repositories rather than view models.
                    14 -> VideoRepository(
                        ProfileRepository((module as AppComponentHolder?)!!.singletonComponent.apiServiceProvider.get() as ApiService?)
                    )

                    15 -> WishlistRepository(
                        AuthRepository((module as AppComponentHolder?)!!.singletonComponent.apiServiceProvider.get() as ApiService?)
                    )

                    else -> throw AssertionError(index)
                }
            }
        }

}
