package app.navigation

import D.RemoteConfigManager
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import n9.FirebaseConfig
import qd.AppLogger
import sc.UnaryFunction

class RemoteConfigListener(val owner: RemoteConfigManager) : OnCompleteListener<Void?>,
    OnFailureListener {
    override fun onComplete(task: Task<Void?>) {
        if (task.isSuccessful) {
            AppLogger.tree.e("Fetch and activate succeeded")
                val firebaseRemoteConfig = owner.remoteConfig as FirebaseConfig?
            val force: Boolean? = firebaseRemoteConfig?.getBoolean("forceUpdate")
            // True only when the config exists and returns true; a missing config leaves it false.
            owner.isSecure =
                firebaseRemoteConfig?.getBoolean("isSecure")==true
            owner.handleResult(force)
        } else {
            // Handle failure
        owner.handleResult(false)
            AppLogger.tree.e("Fetch failed")
        }


    }

    /**
     * Reports the current isSecure through the callback rather than through handleResult.
     */
    override fun onFailure(e: Exception) {
        e.printStackTrace()
        @Suppress("UNCHECKED_CAST")
        (owner.callback as UnaryFunction<Any?, Any?>).invoke(owner.isSecure)
    }
}
