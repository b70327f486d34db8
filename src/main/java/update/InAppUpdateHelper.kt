package update

import androidx.appcompat.app.AppCompatActivity
import app.download2.SwitchedCallback
import app.navigation.NavLambda
import app.navigation.RemoteConfigListener
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * The launch check: remote config (forceUpdate, isSecure), then the Play in-app update. Its result
 * reaches [onUpdateChecked] with [isSecure] once the app may go on.
 * The Play Store is a host: the setting selneza.update (none, flexible or immediate) gives the
 * check app-update's own FakeAppUpdateManager; without it the Play Store's manager is used.
 */
class InAppUpdateHelper(
    val activity: AppCompatActivity,
    val onUpdateChecked: (Boolean?) -> Unit
) {
    var remoteConfig: FirebaseRemoteConfig? = null
    var appUpdateManager: AppUpdateManager? = null
    var isUpdateRequired: Boolean? = null
    var isSecure: Boolean = false
    var updateType: Int = AppUpdateType.FLEXIBLE

    fun checkForUpdate() {
        val listener = RemoteConfigListener(this)
        remoteConfig?.fetch()?.addOnCompleteListener(listener)?.addOnFailureListener(listener)
    }

    fun handleResult(force: Boolean?) {
        isUpdateRequired = force
        val manager = appUpdateManager ?: createUpdateManager().also { appUpdateManager = it }
        manager.appUpdateInfo
            .addOnSuccessListener { info -> NavLambda(0, this, force).invoke(info) }
            .addOnFailureListener { onUpdateChecked(isSecure) }
    }

    fun requestUpdate(info: AppUpdateInfo, type: Int, requestCode: Int) {
        updateType = type
        startUpdateFlow(info, type, requestCode)
    }

    fun startUpdateFlow(info: AppUpdateInfo, type: Int, requestCode: Int) {
        appUpdateManager?.startUpdateFlowForResult(info, type, activity, requestCode)
    }

    fun resumeUpdate(info: AppUpdateInfo) {
        SwitchedCallback(this, 2).invoke(info)
    }

    /** The flexible flow came back: the app goes on unless the update is required. */
    fun onResult(required: Boolean?) {
        if (required == true) activity.finish() else onUpdateChecked(isSecure)
    }

    private fun createUpdateManager(): AppUpdateManager {
        val setting = System.getProperty("selneza.update") ?: return AppUpdateManagerFactory.create(activity)
        val fake = FakeAppUpdateManager(activity)
        when (setting) {
            "flexible" -> fake.setUpdateAvailable(2, AppUpdateType.FLEXIBLE)
            "immediate" -> {
                fake.setUpdateAvailable(2, AppUpdateType.IMMEDIATE)
                fake.setUpdatePriority(5)
            }
            else -> fake.setUpdateNotAvailable()
        }
        return fake
    }
}
