package app.ui.launcher

import android.content.Context
import androidx.activity.contextaware.OnContextAvailableListener
import com.quanolin.selneza.ui.MainActivity

/**
 * Injects the activity once its context is available (kind 0, the only kind registered). MainActivity
 * has no injected fields, so injecting it means building its activity component, once.
 */
class InjectionListener(private val activity: MainActivity, private val kind: Int) : OnContextAvailableListener {
    override fun onContextAvailable(context: Context) {
        if (!activity.injected) {
            activity.injected = true
            activity.generatedComponent()
        }
    }
}
