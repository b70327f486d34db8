package com.quanolin.selneza.ui

import android.app.Activity
import android.content.Intent
import app.navigation.ServiceProvider
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stubs.ApiStubServer

/** The launch check with an update on offer: the app waits for the flow, then goes on or closes. */
@RunWith(RobolectricTestRunner::class)
class UpdateCheckTest {
    private val server = ApiStubServer.start(0)

    private fun launch(): MainActivity {
        System.setProperty(ServiceProvider.BASE_URL_PROPERTY, server.baseUrl())
        System.setProperty("selneza.remoteconfig", "forceUpdate=false,isSecure=false")
        System.setProperty("selneza.update", "flexible")
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @After
    fun stop() {
        server.stop()
        listOf(ServiceProvider.BASE_URL_PROPERTY, "selneza.remoteconfig", "selneza.update").forEach(System::clearProperty)
    }

    @Test
    fun flexibleUpdateStartsItsFlowAndTheAppGoesOnAfterIt() {
        val activity = launch()
        MainActivityStartTest.runUntil(activity) { (it.launchState?.appUpdateManager as FakeAppUpdateManager?)?.isConfirmationDialogVisible == true }
        assertTrue((activity.launchState?.appUpdateManager as FakeAppUpdateManager).isConfirmationDialogVisible)
        // No content while the flow is open.
        assertNull(activity.navController)
        activityResult(activity, 1221, Activity.RESULT_OK)
        MainActivityStartTest.runUntil(activity) { it.navController?.currentDestination != null }
        assertFalse(activity.isFinishing)
        assertTrue(activity.navController?.currentDestination != null)
    }

    @Test
    fun refusedImmediateUpdateClosesTheApp() {
        val activity = launch()
        MainActivityStartTest.runUntil(activity) { it.launchState?.appUpdateManager != null }
        activityResult(activity, 1220, Activity.RESULT_CANCELED)
        ShadowLooper.idleMainLooper()
        assertTrue(activity.isFinishing)
    }

    /** What the Play Store's flow hands back to the activity. */
    private fun activityResult(activity: Activity, requestCode: Int, resultCode: Int) {
        Activity::class.java.getDeclaredMethod("onActivityResult", Int::class.java, Int::class.java, Intent::class.java)
            .apply { isAccessible = true }
            .invoke(activity, requestCode, resultCode, null)
    }
}
