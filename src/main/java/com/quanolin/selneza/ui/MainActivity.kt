/*
 * Runs an in-app update check at launch and routes notification taps to screens. onCreate sets up
 * Firebase Remote Config and, once the fetch completes, calls checkForUpdate on an
 * InAppUpdateHelper. The helper's result goes to onCheckResultResolved. The helper is kept in
 * launchState so that onActivityResult and onResume can feed it results and resume an update. A
 * tapped notification that reaches the activity through onNewIntent is turned into a navigation
 * route by handleNotificationIntent. Nothing navigates while navController is null.
 */
package com.quanolin.selneza.ui

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.enableEdgeToEdge
import app.ui.launcher.HiltComponentActivity
import androidx.navigation.NavController
import app.download2.SwitchedCallback
import com.quanolin.selneza.data.remote.model.api.Notification
import com.quanolin.selneza.ui.nav.NotificationRoot
import com.quanolin.selneza.ui.nav.PdfRoot
import com.quanolin.selneza.ui.nav.PdfsRoot
import com.quanolin.selneza.ui.nav.VideoRoot
import com.quanolin.selneza.ui.nav.VideosRoot
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import dagger.hilt.android.AndroidEntryPoint
import update.InAppUpdateHelper

@AndroidEntryPoint
class MainActivity: HiltComponentActivity() {

    var navController: NavController? = null
    /**
     * Stays null until onCreate has built the helper, and both the result and resume handlers skip
     * their work while it is null.
     */
    var launchState: InAppUpdateHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        val updateHelper = InAppUpdateHelper(
            this,
            this::onCheckResultResolved
        )

        // The defaults map is empty, so each key takes its value only from a fetched config.
        val defaults = HashMap<String, Any>()
        updateHelper.remoteConfig = FirebaseRemoteConfig.getInstance()
        // A one-second minimum interval lets almost every launch fetch fresh values instead of
        // reusing cached ones.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(1)
            .build()
        updateHelper.remoteConfig?.setConfigSettingsAsync(configSettings)
        updateHelper.remoteConfig?.setDefaultsAsync(defaults)
        // addOnCompleteListener fires whether the fetch succeeds or fails, so the update check
        // always runs after it.
        updateHelper.remoteConfig?.fetchAndActivate()?.addOnCompleteListener {
            updateHelper.checkForUpdate()
        }

        launchState = updateHelper
    }

    /** The launch check is done: the content is set, with the check's secure flag. */
    private fun onCheckResultResolved(resolved: Boolean?) {
        // A null result is passed on as false.
        SwitchedCallback(this, 3).invoke(resolved ?: false)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val updateHelper = launchState
        if (updateHelper != null) {
            if (requestCode == 1220) {
                // Close the app when the update flow did not complete
                if (resultCode != RESULT_OK) updateHelper.activity.finish()
            } else if (requestCode == 1221) {
                // The result code is ignored here; the helper is called again with its own stored
                // isUpdateRequired.
                updateHelper.onResult(updateHelper.isUpdateRequired)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val updateHelper = launchState
        if (updateHelper != null) {
            // The current update info is requested on every resume and passed to resumeUpdate.
            updateHelper.appUpdateManager?.appUpdateInfo?.addOnSuccessListener { appUpdateInfo ->
                updateHelper.resumeUpdate(appUpdateInfo)
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The intent is handled 500 ms later, on the main thread. Below API 33, a missing extra
        // ends in the same early return inside handleNotificationIntent.
        Handler(Looper.getMainLooper()).postDelayed({
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val notification = intent.getParcelableExtra("notification", Notification::class.java)
                if (notification != null) {
                    handleNotificationIntent(navController, intent)
                }
            } else {
                handleNotificationIntent(navController, intent)

            }
        }, 500)
    }

    internal fun handleNotificationIntent(navController: NavController?, intent: Intent?) {
        if (intent == null) return
        val notification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra("notification", Notification::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<Notification>("notification")
        }
        if (notification == null) return
        val data = notification.notificationData
        // "content" uses contentType and "file" uses fileType: "video" leads to VideosRoot or
        // VideoRoot, and "document" leads to PdfsRoot or PdfRoot. Any other type returns without
        // navigating. Any other redirectType, null included, opens NotificationRoot.
        val redirect = when (notification.redirectType) {
            "content" -> {
                // A missing department falls back to "1". A non-numeric value such as "abc" makes
                // toInt throw NumberFormatException, which nothing here catches.
                val department = data?.department ?: "1"
                when {
                    data?.contentType == "video" -> {
                        navController ?: return
                        VideosRoot(
                            materialName = data.materialName.toString(),
                            department = department.toInt(),
                            contentId = data.redirectId.toString()
                        )
                    }

                    data?.contentType == "document" -> {
                        navController ?: return
                        PdfsRoot(
                            materialName = data.materialName.toString(),
                            department = department.toInt(),
                            contentId = data.redirectId.toString()
                        )
                    }

                    else -> return
                }
            }

            "file" -> when {
                data?.fileType == "video" -> {
                    navController ?: return
                    VideoRoot(
                        fileId = data.redirectId.toString(),
                        materialName = data.materialName
                    )
                }

                data?.fileType == "document" -> {
                    navController ?: return
                    PdfRoot(
                        fileId = data.redirectId.toString(),
                        materialName = data.materialName
                    )
                }
                else -> return
            }

            else -> {
                navController ?: return
                NotificationRoot.INSTANCE
            }
        }
        // Every branch has already returned when navController is null, so it is non-null here.
        navController.navigate(redirect)

    }

    companion object {
        const val DEFAULT_ID = 0
    }

}
