package factories

import androidx.lifecycle.SavedStateHandle
import app.navigation.AppComponentHolder
import app.navigation.CrossPlatformFramework
import dagger.hilt.android.ViewModelLifecycle
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.android.components.ViewModelComponent
import di.RetainedComponentImpl

/**
 * The view-model component builder (kind 12, the one kind the activity component asks for): each
 * build gives a new AppComponentHolder over the singleton component.
 */
class RemoteMessenger(
    @JvmField val kind: Int,
    @JvmField val rootComponent: CrossPlatformFramework,
    @JvmField val retainedComponent: RetainedComponentImpl,
) : ViewModelComponentBuilder {
    private var savedStateHandle: SavedStateHandle? = null
    private var viewModelLifecycle: ViewModelLifecycle? = null

    override fun savedStateHandle(handle: SavedStateHandle) = apply { savedStateHandle = handle }

    override fun viewModelLifecycle(lifecycle: ViewModelLifecycle) = apply { viewModelLifecycle = lifecycle }

    override fun build(): ViewModelComponent = AppComponentHolder(rootComponent)
}
