package app.ui.launcher

import activity.BaseComponentActivity
import android.os.Bundle
import androidx.lifecycle.Y_2
import com.quanolin.selneza.ui.MainActivity
import di.ActivityComponentImpl
import entrypoints.IdUtils
import factories.RemoteMessenger
import generated.GeneratedComponentHolder
import holders.ResultFutureHolder
import injection.ActivityEntryPoint
import injection.KeyedViewModelFactory
import injection.RetainedViewModelFactory
import managers.ActivityComponentManager
import managers.RetainedComponentViewModel
import viewmodels.ViewModelLookup
import java.util.Objects

abstract class HiltComponentActivity : BaseComponentActivity(), GeneratedComponentHolder {
    @Volatile
    @JvmField
    var componentHolder: ActivityComponentManager? = null
    @JvmField
    val componentLock = Any()
    @JvmField
    var presenter: ResultFutureHolder? = null
    @JvmField
    var injected = false

    final override fun generatedComponent(): Any =
        componentManager().component()

    final override fun viewModelFactory(): Y_2 {
        val defaultViewModelProviderFactory = super.viewModelFactory()
        val hiltEntryPoint = IdUtils.lookup(ActivityEntryPoint::class.java, this) as ActivityComponentImpl
        val savedStateFlow = hiltEntryPoint.viewModelKeys()
        return KeyedViewModelFactory(savedStateFlow, Objects.requireNonNull(defaultViewModelProviderFactory), RemoteMessenger(12, hiltEntryPoint.rootComponent, hiltEntryPoint.retainedComponent))
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        if (application is GeneratedComponentHolder) {
            val holder = componentManager().delegate as ActivityComponentManager
            // The holder is obtained through a view-model lookup. Extras are filled only while
            // still null, so a value already present is kept on a later onCreate rather than
            // replaced.
            presenter = (ViewModelLookup(holder.owner as BaseComponentActivity, RetainedViewModelFactory(holder.delegate as BaseComponentActivity, 1)).get(RetainedComponentViewModel::class) as RetainedComponentViewModel).holder
            if (presenter!!.extras == null) {
                presenter!!.extras = creationExtras()
            }
        }
    }

    final override fun onDestroy() {
        super.onDestroy()
        // Clears the extras filled in onCreate. presenter stays null when the application is not a
        // GeneratedComponentHolder, hence the safe call.
        presenter?.extras = null
    }

    init {
        addContextListener(InjectionListener(this as MainActivity, 0))
    }

    /**
     * Lazily creates the manager once. componentHolder is volatile, so a manager published by one
     * thread is seen fully built by others. The second null check inside the lock stops two
     * threads from both creating one.
     */
    fun componentManager(): ActivityComponentManager {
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
