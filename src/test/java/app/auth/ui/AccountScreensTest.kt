package app.auth.ui

import android.provider.Settings
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import app.navigation.ServiceProvider
import com.google.gson.Gson
import com.quanolin.selneza.data.remote.model.api.User
import com.quanolin.selneza.ui.MainActivity
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import preferences.SharedPrefUtils
import sdk.SdkTestEnv
import stubs.ApiStubServer

/** The account jobs from MainActivity, started as the start command starts it, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {
    private val server = ApiStubServer.start(0)
    private val prefs by lazy { SharedPrefUtils(RuntimeEnvironment.getApplication()) }

    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun stop() = stop(server)

    @Test
    fun signInChecksTheFieldsThenOpensMainAndSendsTheDeviceId() {
        compose.start(server)
        compose.await("Sign in")
        compose.onNodeWithText("Email").performTextInput("student@example")
        compose.await("Enter a valid email address")
        compose.onNodeWithText("Email").performTextReplacement("student@example.com")
        compose.onNodeWithText("Password").performTextInput("password-wrong")
        compose.tap("Sign in")
        compose.await("HTTP 401: Invalid email or password")

        compose.onNodeWithText("Password").performTextReplacement("password123")
        compose.tap("Sign in")
        compose.await("Physiology")
        assertEquals("Test Student", prefs.getUser().name)
        assertEquals(DEVICE_ID, server.deviceIdOf("student@example.com"))
    }

    @Test
    fun registerRefusesAnInvalidEmailThenSendsTheAccountWithTheMessagingToken() {
        compose.start(server, User(deviceToken = "fcm-1"))
        compose.await("Create an account")
        compose.tap("Create an account")
        compose.await("Register")
        compose.onNodeWithText("Name").performTextInput("Mona")
        compose.onNodeWithText("Email").performTextInput("mona@")
        compose.onNodeWithText("Phone number").performTextInput("0123456789")
        compose.onNodeWithText("Password").performTextInput("password123")
        compose.tap("Register")
        compose.await("Enter a valid email address")

        compose.onNodeWithText("Email").performTextInput("example.com")
        compose.tap("Register")
        // A new account has no group yet; the stand-in keeps the messaging token sent with it.
        compose.await("Choose your group")
        assertEquals("mona@example.com", prefs.getUser().email)
        assertEquals("fcm-1", prefs.getUser().deviceToken)
    }

    @Test
    fun resetPasswordSendsTheEmailOfAnAccount() {
        compose.start(server)
        compose.await("Forgot your password?")
        compose.tap("Forgot your password?")
        compose.await("Send")
        compose.onNodeWithText("Email").performTextInput("nobody@example.com")
        compose.tap("Send")
        compose.await("HTTP 404: No account uses this email")
        compose.onNodeWithText("Email").performTextReplacement("student@example.com")
        compose.tap("Send")
        compose.await("We sent a link to reset your password to this email.")
    }

    @Test
    fun groupChoiceOfAUserWithoutOneIsSavedThenMainOpens() {
        val activity = compose.start(server, student(server).copy(department = null))
        compose.await("Choose your group")
        compose.tap("Second group")
        compose.tap("Save")
        compose.await("Physiology")
        assertEquals("Second group", prefs.getUser().department)
        assertNull(activity.navController!!.previousBackStackEntry)
    }

    @Test
    fun logoutAfterConfirmingForgetsTheUserAndStartsOverAtLogin() {
        val activity = compose.start(server, student(server))
        compose.await("Physiology")
        compose.onNode(hasText("Profile") and isSelectable()).performClick()
        compose.await("My group")
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Log out"))
        compose.tap("Log out")
        compose.await("Do you want to log out?")
        compose.onNode(hasText("Log out") and hasClickAction() and hasAnyAncestor(isDialog())).performClick()
        compose.await("Sign in")
        assertNull(prefs.preferences.getString(SharedPrefUtils.KEY_USER, null))
        assertNull(activity.navController!!.previousBackStackEntry)
    }

    companion object {
        const val DEVICE_ID = "5d1c9e7a3b20f468"

        /**
         * MainActivity started as the start command starts it (the API stand-in, no update, not
         * secure), on a device with an id, with [user] saved first; once its first screen is set.
         */
        fun ComposeTestRule.start(server: ApiStubServer, user: User? = null): MainActivity {
            System.setProperty(ServiceProvider.BASE_URL_PROPERTY, server.baseUrl())
            System.setProperty("selneza.remoteconfig", "forceUpdate=false,isSecure=false")
            System.setProperty("selneza.update", "none")
            val app = RuntimeEnvironment.getApplication()
            Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, DEVICE_ID)
            user?.let(SharedPrefUtils(app)::saveUser)
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            settle("the first screen") { activity.navController?.currentDestination != null }
            return activity
        }

        fun stop(server: ApiStubServer) {
            server.stop()
            listOf(ServiceProvider.BASE_URL_PROPERTY, "selneza.remoteconfig", "selneza.update").forEach(System::clearProperty)
        }

        /** The stand-in's student as the app keeps a signed-in user (in group "1"), with a token from the stand-in. */
        fun student(server: ApiStubServer): User {
            val form = FormBody.Builder().add("email", "student@example.com").add("password", "password123").build()
            val login = OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "auth/login").post(form).build()).execute()
            return Gson().fromJson(JSONObject(login.body!!.string()).getJSONObject("data").toString(), User::class.java)
        }

        /** Clicks the first node showing [text]; what the click changes is on the screen at the next look. */
        fun ComposeTestRule.tap(text: String) {
            onAllNodesWithText(text).onFirst().performClick()
            Snapshot.sendApplyNotifications()
        }

        /** Waits until [text] is on a screen ([shown]) or on none. */
        fun ComposeTestRule.await(text: String, shown: Boolean = true) =
            settle("\"$text\"") { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() == shown }

        /**
         * Runs the app (its clock, the main looper and the API's threads) until [done]. The state
         * changes made outside a composition are sent here too: Compose's own sender runs on a
         * dispatcher that an earlier test's end can leave stalled (Robolectric clears the main
         * looper's queue between tests).
         */
        private fun ComposeTestRule.settle(what: String, done: () -> Boolean) = SdkTestEnv.waitFor(what) {
            mainClock.advanceTimeBy(20)
            Snapshot.sendApplyNotifications()
            done()
        }
    }
}
