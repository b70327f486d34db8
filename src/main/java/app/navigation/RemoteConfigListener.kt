/*
 * Receives the outcome of a remote-config fetch-and-activate task and reports it to its
 * InAppUpdateHelper owner. A successful task reads the forceUpdate and isSecure flags and passes
 * forceUpdate to handleResult. An unsuccessful task passes false. A failure callback reports the
 * stored isSecure through onUpdateChecked.
 */
package app.navigation

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import timber.log.Timber
import update.InAppUpdateHelper

class RemoteConfigListener(val owner: InAppUpdateHelper) : OnCompleteListener<Void?>,
    OnFailureListener {
    override fun onComplete(task: Task<Void?>) {
        if (task.isSuccessful) {
            Timber.e("Fetch and activate succeeded")
                // With a null remoteConfig, force stays null and isSecure becomes false, because
                // null == true is false.
                val firebaseRemoteConfig = owner.remoteConfig as FirebaseRemoteConfig?
            val force: Boolean? = firebaseRemoteConfig?.getBoolean("forceUpdate")
            owner.isSecure =
                firebaseRemoteConfig?.getBoolean("isSecure")==true
            owner.handleResult(force)
        } else {
            // Handle failure
        owner.handleResult(false)
            Timber.e("Fetch failed")
        }


    }

    override fun onFailure(e: Exception) {
        e.printStackTrace()
        owner.onUpdateChecked.invoke(owner.isSecure)
    }
}
