package app.auth.ui

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.quanolin.selneza.data.remote.model.api.User
import com.quanolin.selneza.ui.SignedInApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import preferences.SharedPrefUtils

/** The account jobs from MainActivity, started as the start command starts it, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {
    @get:Rule
    val app = SignedInApp(startSignedIn = false)
    private val compose get() = app.compose

    @Test
    fun signInChecksTheFieldsThenOpensMainAndSendsTheDeviceId() {
        app.start(null)
        app.waitFor("Sign in")
        compose.onNodeWithText("Email").performTextInput("student@example")
        app.waitFor("Enter a valid email address")
        compose.onNodeWithText("Email").performTextReplacement("student@example.com")
        compose.onNodeWithText("Password").performTextInput("password-wrong")
        app.tap("Sign in")
        app.waitFor("HTTP 401: Invalid email or password")

        compose.onNodeWithText("Password").performTextReplacement("password123")
        app.tap("Sign in")
        app.waitFor("Physiology")
        assertEquals("Test Student", app.prefs.getUser().name)
        assertEquals(SignedInApp.DEVICE_ID, app.server.deviceIdOf("student@example.com"))
    }

    @Test
    fun registerRefusesAnInvalidEmailThenSendsTheAccountWithTheMessagingToken() {
        app.start(User(deviceToken = "fcm-1"))
        app.tap("Create an account")
        app.waitFor("Register")
        compose.onNodeWithText("Name").performTextInput("Mona")
        compose.onNodeWithText("Email").performTextInput("mona@")
        compose.onNodeWithText("Phone number").performTextInput("0123456789")
        compose.onNodeWithText("Password").performTextInput("password123")
        app.tap("Register")
        app.waitFor("Enter a valid email address")

        compose.onNodeWithText("Email").performTextInput("example.com")
        app.tap("Register")
        // A new account has no group yet; the stand-in keeps the messaging token sent with it.
        app.waitFor("Choose your group")
        assertEquals("mona@example.com", app.prefs.getUser().email)
        assertEquals("fcm-1", app.prefs.getUser().deviceToken)
    }

    @Test
    fun resetPasswordSendsTheEmailOfAnAccount() {
        app.start(null)
        app.tap("Forgot your password?")
        app.waitFor("Send")
        compose.onNodeWithText("Email").performTextInput("nobody@example.com")
        app.tap("Send")
        app.waitFor("HTTP 404: No account uses this email")
        compose.onNodeWithText("Email").performTextReplacement("student@example.com")
        app.tap("Send")
        app.waitFor("We sent a link to reset your password to this email.")
    }

    @Test
    fun groupChoiceOfAUserWithoutOneIsSavedThenMainOpens() {
        app.start(app.student.copy(department = null))
        app.waitFor("Choose your group")
        app.tap("Second group")
        app.tap("Save")
        app.waitFor("Physiology")
        assertEquals("Second group", app.prefs.getUser().department)
        assertNull(app.activity.navController!!.previousBackStackEntry)
    }

    @Test
    fun logoutAfterConfirmingForgetsTheUserAndStartsOverAtLogin() {
        app.start(app.student)
        app.waitFor("Physiology")
        app.waitFor(hasText("Profile") and isSelectable()).performClick()
        app.waitFor("My group")
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Log out"))
        app.tap("Log out")
        app.waitFor("Do you want to log out?")
        compose.onNode(hasText("Log out") and hasClickAction() and hasAnyAncestor(isDialog())).performClick()
        app.waitFor("Sign in")
        assertNull(app.prefs.preferences.getString(SharedPrefUtils.KEY_USER, null))
        assertNull(app.activity.navController!!.previousBackStackEntry)
    }
}
