/*
 * Base activity that lazily builds its ActivityComponentManager under double-checked locking and
 * serves the generated component through it. It supplies a HiltViewModelFactory that wraps the
 * default factory, using keys and components from the activity entry point. The component
 * manager's SavedStateHandleHolder is taken in onCreate and cleared in onDestroy. Injection is
 * registered in init through a context-available listener.
 */
package app.ui.launcher

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.quanolin.selneza.ui.MainActivity
import dagger.hilt.EntryPoints
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponentManager
import di.ActivityComponentImpl
import factories.RemoteMessenger
import java.util.Objects

abstract class HiltComponentActivity : AppCompatActivity(), GeneratedComponentManager<Any> {
    /**
     * Volatile so a thread passing the unlocked null check in componentManager sees a fully built
     * manager.
     */
    @Volatile
    @JvmField
    var componentHolder: ActivityComponentManager? = null
    @JvmField
    val componentLock = Any()
    @JvmField
    var presenter: SavedStateHandleHolder? = null
    @JvmField
    var injected = false

    /**
     * Goes through componentManager, so the first access here creates the manager.
     */
    final override fun generatedComponent(): Any =
        componentManager().generatedComponent()

    final override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() {
        // requireNonNull makes a missing default factory fail here rather than inside the Hilt
        // factory.
        val defaultViewModelProviderFactory = super.defaultViewModelProviderFactory
        val hiltEntryPoint = EntryPoints.get(this, DefaultViewModelFactories.ActivityEntryPoint::class.java) as ActivityComponentImpl
        val savedStateFlow = hiltEntryPoint.viewModelKeys()
        return HiltViewModelFactory(savedStateFlow, Objects.requireNonNull(defaultViewModelProviderFactory), RemoteMessenger(12, hiltEntryPoint.rootComponent, hiltEntryPoint.retainedComponent))
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        if (application is GeneratedComponentManager<*>) {
            // The holder is obtained through a view-model lookup. Extras are filled only while
            // still invalid, so a value already present is kept on a later onCreate rather than
            // replaced.
            presenter = componentManager().savedStateHandleHolder
            if (presenter!!.isInvalid) {
                presenter!!.setExtras(defaultViewModelCreationExtras)
            }
        }
    }

    final override fun onDestroy() {
        super.onDestroy()
        // Clears the extras filled in onCreate. presenter stays null when the application is not a
        // GeneratedComponentManager, hence the safe call.
        presenter?.clear()
    }

    init {
        // Registered in init so injection runs when the context becomes available, before
        // onCreate; any subclass other than MainActivity fails this cast with ClassCastException.
        addOnContextAvailableListener(InjectionListener(this as MainActivity, 0))
    }

    fun componentManager(): ActivityComponentManager {
        // Double-checked locking: the lock is taken only while the holder is null, and the second
        // check stops two threads from each creating a manager.
        if (componentHolder == null) {
            synchronized(componentLock) {
                if (componentHolder == null) {
                    componentHolder = ActivityComponentManager(this)
                }
            }
        }
        return componentHolder!!
    }
}
