package di

import android.app.Activity
import app.navigation.AppComponentHolder
import app.navigation.CrossPlatformFramework
import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint
import dagger.hilt.internal.GeneratedComponent
import factories.RemoteMessenger

/** The activity component of MainActivity: the view-model keys and the view-model component builder. */
class ActivityComponentImpl(
    @JvmField val rootComponent: CrossPlatformFramework,
    @JvmField val retainedComponent: RetainedComponentImpl,
    @JvmField val activity: Activity,
) : ActivityComponent, GeneratedComponent, DefaultViewModelFactories.ActivityEntryPoint,
    HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint {

    /** Every view model that ServiceProvider builds; none takes assisted arguments. */
    fun viewModelKeys(): Map<Class<*>, Boolean> = AppComponentHolder.VIEW_MODELS.associateWith { false }

    override fun getViewModelKeys(): Map<Class<*>, Boolean> = viewModelKeys()

    override fun getViewModelComponentBuilder(): ViewModelComponentBuilder = RemoteMessenger(12, rootComponent, retainedComponent)

    override fun getHiltInternalFactoryFactory(): DefaultViewModelFactories.InternalFactoryFactory =
        DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(viewModelKeys(), getViewModelComponentBuilder())
}
