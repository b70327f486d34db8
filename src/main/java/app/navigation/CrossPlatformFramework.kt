package app.navigation

import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.hilt.internal.GeneratedComponent
import dagger.internal.DoubleCheck
import di.RetainedComponentImpl
import dagger.internal.Provider

/**
 * The singleton component that AppInstance builds: the application's context module, the network
 * module and the app-wide objects of ServiceProvider group 0, each made once. Activities reach it
 * through Hilt's ActivityRetainedComponentManager.
 */
class CrossPlatformFramework(@JvmField val contextModule: ApplicationContextModule) :
    GeneratedComponent, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint {
    @JvmField
    val networkModule = NetworkModule()
    @JvmField
    val sharedPrefUtilsProvider: Provider<Any> = DoubleCheck.provider(ServiceProvider(this, 0, 0))
    @JvmField
    val apiServiceProvider: Provider<Any> = DoubleCheck.provider(ServiceProvider(this, 1, 0))
    @JvmField
    val retrofitProvider: Provider<Any> = DoubleCheck.provider(ServiceProvider(this, 2, 0))
    @JvmField
    val gsonProvider: Provider<Any> = DoubleCheck.provider(ServiceProvider(this, 3, 0))
    @JvmField
    val okHttpClientProvider: Provider<Any> = DoubleCheck.provider(ServiceProvider(this, 4, 0))

    override fun retainedComponentBuilder(): ActivityRetainedComponentBuilder = object : ActivityRetainedComponentBuilder {
        override fun savedStateHandleHolder(holder: SavedStateHandleHolder) = this

        override fun build() = RetainedComponentImpl(this@CrossPlatformFramework)
    }
}
