package callbacks

import com.quanolin.selneza.ui.MainActivity

/** Work posted to the main looper; [kind] picks it. */
class PostedRunnable(@JvmField val target: Any?, @JvmField val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            // After the content is set: the intent that launched the activity may carry a
            // notification to open.
            13 -> {
                val activity = target as MainActivity
                activity.handleNotificationIntent(activity.navController, activity.intent)
            }
        }
    }
}
