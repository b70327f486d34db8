/*
 * Acts as one provider class for a dependency graph, choosing what to build from the group and
 * index given at construction. Group 0 builds the app-wide storage and network objects by reading
 * the other providers held on a CrossPlatformFramework component. The chain runs SharedPrefUtils
 * into the token interceptor, then OkHttpClient and Gson into Retrofit, then Retrofit into
 * ApiService. Any other group builds view models and two repositories from an AppComponentHolder's
 * singletonComponent providers. get() keeps no state of its own and constructs a new object on
 * each call.
 */
package app.navigation

import app.remote.ApiRepository
import app.remote.AuthRepository
import app.remote.DataRepository
import app.remote.FallbackRepository
import app.remote.NotificationsRepository
import app.remote.PreferencesRepository
import app.remote.ProfileRepository
import app.remote.SessionRepository
import Y4.ConnectivityInterceptor
import Y4.HeaderInterceptor
import Y4.TokenInterceptor
import api.ApiService
import preferences.SharedPrefUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import dagger.internal.Provider
import app.selneza.pdf.PdfViewModel
import app.ui.home.HomeViewModel
import formfields.FormFieldsViewModel
import app.legal.ui2.ContentListViewModel
import app.notifications.NotificationViewModel
import app.ui.content.ContentViewModel
import app.pdf.loader.FileListViewModel
import app.legal.account.AccountViewModel
import videoplayer.VideoViewModel
import app.video.VideoRepository
import app.wishlist.WishlistRepository
import app.auth.ui.AuthViewModel
import app.ui.wishlist.WishListViewModel
import emailentry.EmailEntryViewModel
import emailconfirm.EmailConfirmViewModel
import details.DetailsViewModel

/**
 * module must be a CrossPlatformFramework when group is 0 and an AppComponentHolder otherwise. A
 * mismatch fails with ClassCastException inside get(), not at construction.
 */
class   ServiceProvider(
        val module :GeneratedComponent ,
        val index:Int,
        val group:Int
    ) : Provider<Any>
    {
        /**
         * Dispatches on group first, then index. Group 0 accepts indexes 0 to 4, and every other
         * group value, negative ones included, accepts 0 to 15.
         */
        override fun get(): Any? {
            return when (group) {
                0 -> {
                    when (index) {
                        0 -> {
                            // The null check keeps the non-null contract of a Provides method, so
                            // a null Context stops here with NullPointerException before it
                            // reaches SharedPrefUtils.
                            val context = ApplicationContextModule_ProvideContextFactory.provideContext((module as CrossPlatformFramework).contextModule)
                                ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
                            return SharedPrefUtils(context)
                        }

                        // Each call asks retrofitProvider for a Retrofit instance and creates a
                        // new ApiService proxy from it.
                        1 -> return ((module as CrossPlatformFramework).retrofitProvider.get() as Retrofit)
                            .create(ApiService::class.java)

                        // The base URL is read from the BASE_URL_PROPERTY system property when it
                        // is set, so every request can be redirected without a rebuild; otherwise
                        // the built-in default applies. Retrofit rejects a base URL with a path
                        // that does not end in a slash.
                        2 -> return Retrofit.Builder()
                            .baseUrl(System.getProperty(BASE_URL_PROPERTY, "https://api.service.example/api/"))
                            .addConverterFactory(GsonConverterFactory.create((module as CrossPlatformFramework).gsonProvider.get() as Gson?))
                            .client((module as CrossPlatformFramework).okHttpClientProvider.get() as OkHttpClient?)
                            .build()

                        // Lenient mode lets Gson accept JSON that strict parsing rejects, such as
                        // unquoted names or single-quoted strings.
                        3 -> return GsonBuilder().setLenient().create()

                        // Builds the HTTP client from the component's sharedPrefUtilsProvider,
                        // networkModule and context module.
                        4 -> {
                            val f = ApplicationContextModule_ProvideContextFactory.provideContext((module as CrossPlatformFramework).contextModule)
                                ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
                            val tokenInterceptor = TokenInterceptor(
                                (module as CrossPlatformFramework).sharedPrefUtilsProvider.get() as SharedPrefUtils?
                            )
                            val logger = HttpLoggingInterceptor()
                            // At level NONE the logging interceptor passes calls through without
                            // writing anything.
                            logger.level = HttpLoggingInterceptor.Level.NONE
                            val headerInterceptor = HeaderInterceptor()
                            val context = ApplicationContextModule_ProvideContextFactory.provideContext((module as CrossPlatformFramework).contextModule)
                                ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
                            val connectivityInterceptor = ConnectivityInterceptor(
                                (module as CrossPlatformFramework).networkModule,
                                context
                            ) // Pass Context as an argument
                            val builder = OkHttpClient.Builder()
                            // Connect, read and write each time out after one minute.
                            val unit = TimeUnit.MINUTES
                            builder.connectTimeout(1, unit)
                            builder.readTimeout(1, unit)
                            builder.writeTimeout(1, unit)
                            // Responses are cached on disk in the app cache directory up to
                            // HTTP_CACHE_SIZE bytes, and OkHttp evicts the least recently used
                            // entries beyond that.
                            builder.cache(Cache(File(f.cacheDir, "http_cache"), HTTP_CACHE_SIZE))
                            // The header interceptor is a network interceptor; the other three are
                            // application interceptors.
                            builder.addNetworkInterceptor(headerInterceptor)
                            // Connectivity, token and logging interceptors are added in that
                            // order.
                            builder.addInterceptor(connectivityInterceptor)
                            // Application interceptors run in the order they are added. A request
                            // reaches the token interceptor only after the connectivity
                            // interceptor has handled it, and the logger sees it after the token
                            // step.
                            builder.addInterceptor(tokenInterceptor)
                            builder.addInterceptor(logger)
                            // As a network interceptor, the header interceptor runs only for calls
                            // that go to the network, not for responses answered from the cache.
                            return builder.build()
                        }
                    }
                    // Reached only when index is outside 0 to 4, because every group-0 branch
                    // returns.
                    throw AssertionError(index)
                }

                else -> when (index) {
                    // After the cast and !!, Kotlin smart-casts the module property, so the second
                    // argument reads module.singletonComponent without casting again. The trailing
                    // DataRepository integer is 0 here and ranges from 0 to 5 across branches.
                    0 -> EmailConfirmViewModel(
                        DataRepository(
                            (module as AppComponentHolder?)!!.singletonComponent.sharedPrefUtilsProvider
                                .get() as SharedPrefUtils, module.singletonComponent.apiServiceProvider
                                .get() as ApiService, 0
                        )
                    )

                    // PreferencesRepository is built from ApiService here but from SharedPrefUtils
                    // plus an integer at indexes 9 and 12.
                    1 -> HomeViewModel(
                        PreferencesRepository(
                            (module as AppComponentHolder?)!!.singletonComponent.apiServiceProvider
                                .get() as ApiService
                        )
                    )

                    // Indexes 2, 3 and 11 build the same DataRepository arguments: ApiService
                    // first, then SharedPrefUtils and the integer 1.
                    2 -> AuthViewModel(
                        DataRepository(
                            (module as AppComponentHolder?)!!.singletonComponent.apiServiceProvider
                                .get() as ApiService, module.singletonComponent.sharedPrefUtilsProvider
                                .get() as SharedPrefUtils, 1
                        )
                    )

                    3 -> FormFieldsViewModel(
                        DataRepository(
                            (module as AppComponentHolder?)!!.singletonComponent.apiServiceProvider
                                .get() as ApiService, module.singletonComponent.sharedPrefUtilsProvider
                                .get() as SharedPrefUtils, 1
                        )
                    )
                    // FallbackRepository takes SharedPrefUtils before ApiService.
                    4 -> ContentListViewModel(
                        FallbackRepository(
                            (module as AppComponentHolder?)!!.singletonComponent.sharedPrefUtilsProvider.get() as SharedPrefUtils,
                            module.singletonComponent.apiServiceProvider.get() as ApiService
                        )
                    )

                    5 -> ContentViewModel(
                        DataRepository(
                            (module as AppComponentHolder?)!!.singletonComponent.apiServiceProvider.get() as ApiService, module.singletonComponent.sharedPrefUtilsProvider
                                .get() as SharedPrefUtils, 2
                        )
                    )

                    6 -> NotificationViewModel(
                        NotificationsRepository(
                            (module as AppComponentHolder?)!!.singletonComponent.apiServiceProvider.get() as ApiService
                        )
                    )

                    7 -> FileListViewModel(
                        DataRepository(
                            (module as AppComponentHolder?)!!.singletonComponent.apiServiceProvider
                                .get() as ApiService, module.singletonComponent.sharedPrefUtilsProvider
                                .get() as SharedPrefUtils, 3
                        )
                    )

                    // PdfViewModel wraps ApiService in ApiRepository instead of DataRepository.
                    8 -> PdfViewModel(ApiRepository((module as AppComponentHolder?)!!.singletonComponent.apiServiceProvider.get() as ApiService))
                    9 -> AccountViewModel(PreferencesRepository(
                        (module as AppComponentHolder?)!!.singletonComponent.sharedPrefUtilsProvider.get() as SharedPrefUtils,
                        0
                    )
                    )

                    10 -> WishListViewModel(
                        DataRepository(
                            (module as AppComponentHolder?)!!.singletonComponent.apiServiceProvider
                                .get() as ApiService, module.singletonComponent.sharedPrefUtilsProvider
                                .get() as SharedPrefUtils, 4
                        )
                    )

                    11 -> {
                        EmailEntryViewModel(
                            DataRepository(
                                (module as AppComponentHolder?)!!.singletonComponent.apiServiceProvider
                                    .get() as ApiService, module.singletonComponent.sharedPrefUtilsProvider
                                    .get() as SharedPrefUtils, 1
                            )
                        )
                    }

                    12 -> DetailsViewModel(
                        PreferencesRepository(
                            (module as AppComponentHolder?)!!.singletonComponent.sharedPrefUtilsProvider.get() as SharedPrefUtils,
                            1
                        )
                    )

                    // Like index 0, this passes SharedPrefUtils before ApiService, so it relies on
                    // the DataRepository constructor with that argument order.
                    13 -> VideoViewModel(
                        DataRepository(
                            (module as AppComponentHolder?)!!.singletonComponent.sharedPrefUtilsProvider
                                .get() as SharedPrefUtils, module.singletonComponent.apiServiceProvider
                                .get() as ApiService, 5
                        )
                    )

                    // Indexes 14 and 15 return repositories rather than view models, each wrapping
                    // another repository built around ApiService.
                    14 -> VideoRepository(
                        ProfileRepository((module as AppComponentHolder?)!!.singletonComponent.apiServiceProvider.get() as ApiService)
                    )

                    15 -> WishlistRepository(
                        AuthRepository((module as AppComponentHolder?)!!.singletonComponent.apiServiceProvider.get() as ApiService)
                    )

                    else -> throw AssertionError(index)
                }
            }
        }

    companion object {
        /** System property holding the API's base URL; the start command and the tests point it at the stand-in. */
        const val BASE_URL_PROPERTY = "selneza.api.baseUrl"
        /**
         * 10 × 1024 × 1024 = 10,485,760 bytes, kept as a Long to match the size parameter of
         * OkHttp's Cache.
         */
        const val HTTP_CACHE_SIZE = 10L * 1024 * 1024
    }
}
