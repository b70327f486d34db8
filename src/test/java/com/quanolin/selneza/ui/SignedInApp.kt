package com.quanolin.selneza.ui

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import app.navigation.ServiceProvider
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
import stubs.ApiStubServer

/**
 * The app as the student starts it once signed in: the API stand-in (seeded from a copy of
 * stubs/api-seed.json that [seed] may change), MainActivityStartTest's start settings, the user and
 * token that login saves, then MainActivity; with a Compose rule to find and drive the screens.
 */
class SignedInApp(seed: (JsonObject) -> Unit = {}) : TestRule {
    val server: ApiStubServer = ApiStubServer.start(0, Files.createTempFile("api-seed", ".json").also {
        Files.writeString(it, JsonParser.parseString(File("../stubs/api-seed.json").readText()).asJsonObject.also(seed).toString())
    })
    val compose = createEmptyComposeRule()
    lateinit var token: String
    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()

    override fun apply(base: Statement, description: Description): Statement = compose.apply(object : Statement() {
        override fun evaluate() {
            System.setProperty(ServiceProvider.BASE_URL_PROPERTY, server.baseUrl())
            System.setProperty("selneza.remoteconfig", "forceUpdate=false,isSecure=false")
            System.setProperty("selneza.update", "none")
            try {
                val login = OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "auth/login")
                    .post(FormBody.Builder().add("email", EMAIL).add("password", "password123").build()).build())
                    .execute().body!!.string()
                token = JSONObject(login).getJSONObject("data").getString("token")
                SharedPrefUtils(RuntimeEnvironment.getApplication()).saveUser(User(id = 1, email = EMAIL, department = "1", token = token))
                controller = Robolectric.buildActivity(MainActivity::class.java).setup()
                base.evaluate()
            } finally {
                server.stop()
                listOf(ServiceProvider.BASE_URL_PROPERTY, "selneza.remoteconfig", "selneza.update").forEach(System::clearProperty)
            }
        }
    }, description)

    /**
     * Runs the app until [done], at most 60 s (MainActivityStartTest.runUntil), the screens' clock
     * (frames, effects' delays) going on with the main looper's.
     */
    fun runUntil(done: () -> Boolean) {
        MainActivityStartTest.runUntil(activity) { compose.mainClock.advanceTimeBy(100); done() }
    }

    /** The first node that matches, once the app shows one. */
    fun waitFor(matcher: SemanticsMatcher): SemanticsNodeInteraction {
        runUntil { runCatching { compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }.getOrDefault(false) }
        return compose.onAllNodes(matcher).onFirst().assertExists()
    }

    /** The stand-in's answer to the signed-in student's GET [path]. */
    fun get(path: String): String = OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + path)
        .header("Authorization", "Bearer $token").build()).execute().body!!.string()

    /** The system back. */
    fun back() = activity.onBackPressedDispatcher.onBackPressed()

    /** Taps what shows [text], once it shows. */
    fun tap(text: String) = waitFor(hasText(text)).performClick()

    companion object {
        const val EMAIL = "student@example.com"

        /** The student has bought the content [contentId]. */
        fun JsonObject.buy(contentId: Int) = getAsJsonArray("purchases").add(JsonParser.parseString(
            """{"email": "$EMAIL", "content_id": $contentId, "code": "TEST", "bought_at": "2026-01-01", "start_date": "2026-01-01"}"""))

        /** The file [fileId]'s link is [url]. */
        fun JsonObject.link(fileId: Int, url: String) = getAsJsonArray("files").map { it.asJsonObject }
            .single { it["id"].asInt == fileId }.addProperty("link", url)
    }
}
