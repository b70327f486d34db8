package com.quanolin.selneza.ui

import android.provider.Settings
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.espresso.IdlingRegistry
import androidx.test.espresso.IdlingResource
import app.navigation.ServiceProvider
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.quanolin.selneza.data.remote.model.api.User
import java.io.File
import java.nio.file.Files
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import preferences.SharedPrefUtils
import sdk.SdkTestEnv
import stubs.ApiStubServer

/**
 * The app as the student starts it: the API stand-in (seeded from a copy of stubs/api-seed.json
 * that [seed] may change), MainActivityStartTest's start settings, a device with an id, then
 * MainActivity with the user that login saves ([startSignedIn]; else the test calls [start]); with
 * a Compose rule to find and drive the screens.
 */
class SignedInApp(private val startSignedIn: Boolean = true, seed: (JsonObject) -> Unit = {}) : TestRule {
    val server: ApiStubServer = ApiStubServer.start(0, Files.createTempFile("api-seed", ".json").also {
        Files.writeString(it, JsonParser.parseString(File("../stubs/api-seed.json").readText()).asJsonObject.also(seed).toString())
    })
    val compose = createEmptyComposeRule()
    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()
    val prefs get() = SharedPrefUtils(RuntimeEnvironment.getApplication())
    private val login = lazy {
        Gson().fromJson(JSONObject(post("auth/login", "email" to EMAIL, "password" to "password123")).getJSONObject("data").toString(), User::class.java)
    }

    /** The stand-in's student as login hands it to the app (in group "1", with a token). */
    val student: User by login

    override fun apply(base: Statement, description: Description): Statement = compose.apply(object : Statement() {
        override fun evaluate() {
            System.setProperty(ServiceProvider.BASE_URL_PROPERTY, server.baseUrl())
            System.setProperty("selneza.remoteconfig", "forceUpdate=false,isSecure=false")
            System.setProperty("selneza.update", "none")
            Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, DEVICE_ID)
            IdlingRegistry.getInstance().register(applyNotifications)
            try {
                if (startSignedIn) start(student)
                base.evaluate()
            } finally {
                IdlingRegistry.getInstance().unregister(applyNotifications)
                server.stop()
                listOf(ServiceProvider.BASE_URL_PROPERTY, "selneza.remoteconfig", "selneza.update").forEach(System::clearProperty)
            }
        }
    }, description)

    /** Starts MainActivity with [user] saved first (none: a new user). */
    fun start(user: User?) {
        user?.let(prefs::saveUser)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    /**
     * Sends the state changes made outside a composition each time Compose's waits look (as
     * runUntil does): Compose's own sender runs on a dispatcher that an earlier test's end can
     * leave stalled (Robolectric clears the main looper's queue between tests), and a change left
     * unsent keeps Compose from ever getting idle.
     */
    private val applyNotifications = object : IdlingResource {
        override fun getName() = "Snapshot.sendApplyNotifications"
        override fun isIdleNow() = true.also { Snapshot.sendApplyNotifications() }
        override fun registerIdleTransitionCallback(callback: IdlingResource.ResourceCallback?) {}
    }

    /** Runs the app (its clock, the main looper and the API's threads) until [done], at most 60 s (SdkTestEnv.waitFor). */
    fun runUntil(what: String = "the app", done: () -> Boolean) = SdkTestEnv.waitFor(what) {
        compose.mainClock.advanceTimeBy(20)
        Snapshot.sendApplyNotifications()
        done()
    }

    /** The first node that matches, once the app shows one. */
    fun waitFor(matcher: SemanticsMatcher): SemanticsNodeInteraction {
        runUntil(matcher.description) { runCatching { compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }.getOrDefault(false) }
        return compose.onAllNodes(matcher).onFirst()
    }

    /** The first node showing [text], once the app shows one. */
    fun waitFor(text: String) = waitFor(hasText(text))

    /** Waits until no node shows [text]. */
    fun waitUntilGone(text: String) = runUntil("no \"$text\"") { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isEmpty() }

    /** Taps what shows [text], once it shows. */
    fun tap(text: String) = waitFor(text).performClick()

    /** The system back. */
    fun back() = activity.onBackPressedDispatcher.onBackPressed()

    /** The stand-in's answer to the signed-in student's GET [path]. */
    fun get(path: String): String = send(Request.Builder().url(server.baseUrl() + path))

    /** The stand-in's answer to a POST of [form] to [path] (the signed-in student's, but for login). */
    fun post(path: String, vararg form: Pair<String, String>): String = send(Request.Builder().url(server.baseUrl() + path)
        .post(FormBody.Builder().apply { form.forEach { add(it.first, it.second) } }.build()))

    private fun send(request: Request.Builder): String {
        if (login.isInitialized()) request.header("Authorization", "Bearer ${student.token}")
        return OkHttpClient().newCall(request.build()).execute().body!!.string()
    }

    companion object {
        const val EMAIL = "student@example.com"
        const val DEVICE_ID = "5d1c9e7a3b20f468"

        /** The student has bought the content [contentId]. */
        fun JsonObject.buy(contentId: Int) = getAsJsonArray("purchases").add(JsonParser.parseString(
            """{"email": "$EMAIL", "content_id": $contentId, "code": "TEST", "bought_at": "2026-01-01", "start_date": "2026-01-01"}"""))

        /** The file [fileId]'s link is [url]. */
        fun JsonObject.link(fileId: Int, url: String) = getAsJsonArray("files").map { it.asJsonObject }
            .single { it["id"].asInt == fileId }.addProperty("link", url)
    }
}
