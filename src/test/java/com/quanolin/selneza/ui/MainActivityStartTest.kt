package com.quanolin.selneza.ui

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.navigation.ServiceProvider
import com.quanolin.selneza.data.remote.model.api.User
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import preferences.SharedPrefUtils
import org.junit.After
import android.view.WindowManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stubs.ApiStubServer
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MainActivityStartTest {
    private val server = ApiStubServer.start(0)

    @After
    fun stop() {
        server.stop()
        listOf(ServiceProvider.BASE_URL_PROPERTY, "selneza.remoteconfig", "selneza.update").forEach(System::clearProperty)
    }

    /** The app's settings for a start: the API stand-in, the remote config's isSecure, no update available. */
    private fun settings(isSecure: Boolean) {
        System.setProperty(ServiceProvider.BASE_URL_PROPERTY, server.baseUrl())
        System.setProperty("selneza.remoteconfig", "forceUpdate=false,isSecure=$isSecure")
        System.setProperty("selneza.update", "none")
    }

    @Test
    fun launchShowsTheStartRouteThenLoginForANewUser() {
        settings(isSecure = false)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        val route = runUntil(activity) { it.navController?.currentDestination?.route == LOGIN }
        assertEquals("com.quanolin.selneza.ui.nav.Splash", activity.navController!!.graph.startDestinationRoute)
        // No user is saved: the splash screen hands on to Login.
        assertEquals(LOGIN, route)
    }

    @Test
    fun signedInUserOpensTheMainScreenWithTheServersMaterials() {
        settings(isSecure = false)
        val login = OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "auth/login")
            .post(FormBody.Builder().add("email", "student@example.com").add("password", "password123").build()).build())
            .execute().body!!.string()
        val token = JSONObject(login).getJSONObject("data").getString("token")
        SharedPrefUtils(RuntimeEnvironment.getApplication()).saveUser(User(id = 1, email = "student@example.com", department = "1", token = token))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        runUntil(activity) { texts(it.window.decorView).contains("Physiology") }
        assertEquals("com.quanolin.selneza.ui.nav.Main", activity.navController!!.currentDestination!!.route)
        assertTrue(texts(activity.window.decorView).containsAll(listOf("Anatomy", "Physiology", "My orders", "Wish list", "Profile")))
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE)
    }

    @Test
    fun secureConfigKeepsTheWindowSecureAndOnAnEmulatorShowsTheMessageInsteadOfTheApp() {
        settings(isSecure = true)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val message = activity.getString(com.quanolin.selneza.R.string.unsafe_device)

        // Robolectric's device is an emulator to the check (its build's brand is "Android").
        runUntil(activity) { texts(it.window.decorView).contains(message) }
        assertTrue(texts(activity.window.decorView).contains(message))
        assertEquals(null, activity.navController!!.currentDestination)
        assertEquals(WindowManager.LayoutParams.FLAG_SECURE, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE)
    }

    companion object {
        const val LOGIN = "com.quanolin.selneza.ui.nav.Login"

        /**
         * Lets the main looper run in steps of 100 ms until [done], with real time between the
         * steps for the background work (the emulator check's thread); at most 60 s. The route.
         */
        fun runUntil(activity: MainActivity, done: (MainActivity) -> Boolean): String? {
            val end = System.currentTimeMillis() + 60000
            while (System.currentTimeMillis() < end) {
                if (done(activity)) break
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
                Thread.sleep(50)
            }
            return activity.navController?.currentDestination?.route
        }

        /** The texts on the screen under [view]. */
        fun texts(view: View): List<String> = when (view) {
            is ViewRootForTest -> nodeTexts(view.semanticsOwner.unmergedRootSemanticsNode)
            is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }

        private fun nodeTexts(node: SemanticsNode): List<String> =
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { nodeTexts(it) }
    }
}
