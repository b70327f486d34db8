package app.auth.ui

import android.app.Application
import android.content.ComponentName
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.compose.material3.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import api.ApiService
import app.legal.account.AccountViewModel
import app.remote.DataRepository
import app.remote.PreferencesRepository
import app.util.AppScreens
import app.util.EmailFieldValidators
import app.util.FieldValidators
import com.quanolin.selneza.data.remote.base.BaseResponse
import com.quanolin.selneza.data.remote.model.api.User
import com.quanolin.selneza.ui.nav.Application as AppGraph
import com.quanolin.selneza.ui.nav.Authentication
import com.quanolin.selneza.ui.nav.Groups
import com.quanolin.selneza.ui.nav.Login
import com.quanolin.selneza.ui.nav.Main
import com.quanolin.selneza.ui.nav.ProfileRoot
import com.quanolin.selneza.ui.nav.Register
import com.quanolin.selneza.ui.nav.ResetPassword
import com.quanolin.selneza.ui.nav.Splash
import emailconfirm.EmailConfirmViewModel
import emailentry.EmailEntryViewModel
import formfields.FormFieldsViewModel
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import preferences.SharedPrefUtils
import retrofit2.Response
import java.lang.reflect.Proxy

/** The account screens on a graph shaped like the app's root graph, against a fake API. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountScreensTest {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
            Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        }
    }).around(compose)

    private val calls = mutableListOf<Pair<String, List<Any?>>>()
    private lateinit var nav: NavHostController
    private val prefs by lazy { SharedPrefUtils(app) }

    /** Answers login for one password, and register and reset for anyone. */
    private val api = Proxy.newProxyInstance(ApiService::class.java.classLoader, arrayOf(ApiService::class.java)) { _, method, args ->
        val params = args.orEmpty().dropLast(1)
        calls += method.name to params
        when {
            method.name == "login" && params[1] != "password123" ->
                Response.error<Any>(401, "{\"message\":\"Wrong email or password\"}".toResponseBody())
            method.name == "login" || method.name == "register" ->
                Response.success(BaseResponse(200, null, User(name = "Mona", email = params[1] as String, token = "t1")))
            else -> Response.success(BaseResponse(200, null, null))
        }
    } as ApiService

    private fun show(start: Any) = compose.setContent {
        nav = rememberNavController()
        NavHost(nav, startDestination = start) {
            composable<Splash> { AppScreens.AccountScreen(nav, viewModel { AccountViewModel(PreferencesRepository(prefs, 0)) }) }
            navigation<Authentication>(startDestination = Login.INSTANCE) {
                composable<Login> { AuthFormValidators.AuthFormScreen(nav, viewModel { AuthViewModel(DataRepository(prefs, api, 1)) }) }
                composable<Register> { FieldValidators.FieldsScreen(nav, viewModel { FormFieldsViewModel(DataRepository(prefs, api, 1)) }) }
                composable<ResetPassword> { EmailFieldValidators.EmailEntryScreen(nav, viewModel { EmailEntryViewModel(DataRepository(prefs, api, 1)) }) }
            }
            composable<Groups> { Text("groups") }
            navigation<AppGraph>(startDestination = Main.INSTANCE) {
                composable<Main> { Text("main") }
                composable<ProfileRoot> { EmailFieldValidators.EmailConfirmScreen(nav, viewModel { EmailConfirmViewModel(DataRepository(prefs, api, 0)) }) }
            }
        }
    }

    private inline fun <reified T : Any> assertAt() {
        compose.waitForIdle()
        assertTrue(nav.currentDestination.toString(), nav.currentDestination!!.hasRoute(T::class))
    }

    @Test
    fun loginValidatesThenSignsInAndSavesTheUser() {
        show(Splash.INSTANCE)
        assertAt<Login>()
        compose.onNodeWithTag("email").performTextInput(" mona@example ")
        compose.onNodeWithText("Enter a valid email address").assertExists()
        compose.onNodeWithTag("password").performTextInput("short")
        compose.onNodeWithText("The password needs at least 8 characters").assertExists()
        compose.onNodeWithText("Sign in").performClick()
        assertTrue(calls.isEmpty())

        compose.onNodeWithTag("email").performTextReplacement("mona@example.com")
        compose.onNodeWithTag("password").performTextReplacement("password-wrong")
        compose.onNodeWithText("Sign in").performClick()
        compose.onNodeWithText("HTTP 401: Wrong email or password").assertExists()
        assertAt<Login>()

        calls.clear()
        compose.onNodeWithTag("password").performTextReplacement("password123")
        compose.onNodeWithText("Sign in").performClick()
        assertEquals(listOf("login" to listOf("mona@example.com", "password123")), calls)
        // No group yet: the user chooses one, and the sign-in screens leave the back stack.
        assertAt<Groups>()
        assertEquals("t1", prefs.getUser().token)
        assertFalse(nav.popBackStack())
    }

    @Test
    fun registerRefusesAnInvalidEmailThenSendsTheAccount() {
        prefs.saveUser(User(deviceToken = "fcm-1"))
        show(Authentication.INSTANCE)
        compose.onNodeWithText("Create an account").performClick()
        assertAt<Register>()
        compose.onNodeWithTag("username").performTextInput("Mona")
        compose.onNodeWithTag("email").performTextInput("mona@")
        compose.onNodeWithTag("phone").performTextInput("0123456789")
        compose.onNodeWithTag("password").performTextInput("password123")
        compose.onNodeWithText("Register").performClick()
        compose.onNodeWithText("Enter a valid email address").assertExists()
        assertTrue(calls.isEmpty())

        compose.onNodeWithTag("email").performTextInput("example.com")
        compose.onNodeWithText("Register").performClick()
        assertEquals(listOf("register" to listOf("Mona", "mona@example.com", "0123456789", "password123", "", "fcm-1")), calls)
        assertAt<Groups>()
    }

    @Test
    fun resetPasswordSendsTheEmail() {
        show(Authentication.INSTANCE)
        compose.onNodeWithText("Forgot your password?").performClick()
        compose.onNodeWithTag("email").performTextInput("mona@example.com")
        compose.onNodeWithText("Send").performClick()
        assertEquals(listOf("resetPassword" to listOf("mona@example.com")), calls)
        compose.onNodeWithTag("sent").assertExists()
    }

    @Test
    fun splashOpensTheMainGraphForASignedInUserAndLogoutStartsOver() {
        prefs.saveUser(User(name = "Mona", token = "t1", department = "Group A"))
        show(Splash.INSTANCE)
        assertAt<Main>()
        compose.runOnIdle { nav.navigate(ProfileRoot.INSTANCE) }
        compose.onNodeWithText("Group A").assertExists()
        compose.onNodeWithTag("menu3").performClick()
        compose.onNodeWithTag("confirmLogout").performClick()
        // The saved user is gone, so Splash sends the app to Login, alone on the back stack.
        assertAt<Login>()
        assertNull(prefs.preferences.getString(SharedPrefUtils.KEY_USER, null))
        assertFalse(nav.popBackStack())
    }

    @Test
    fun fieldRules() {
        val flag = mutableStateOf(false)
        val error = mutableStateOf("")
        fun check(rule: (String, String, androidx.compose.runtime.MutableState<Boolean>, androidx.compose.runtime.MutableState<String>, String) -> Unit, value: String) =
            rule("required", "invalid", flag, error, value).let { error.value }
        assertEquals("required", check(AuthFormValidators::validateEmail, ""))
        assertEquals("invalid", check(AuthFormValidators::validateEmail, "a@b"))
        assertEquals("", check(AuthFormValidators::validateEmail, "a@b.co"))
        assertEquals("invalid", check(AuthFormValidators::validatePassword, "1234567"))
        assertEquals("", check(AuthFormValidators::validatePassword, "12345678"))
        assertEquals("invalid", check(FieldValidators::validatePhone, "12345"))
        assertEquals("", check(FieldValidators::validatePhone, "+201234567890"))
        assertEquals("required", check(FieldValidators::validateUsername, "   "))
        assertEquals("invalid", check(FieldValidators::validateUsername, " ab "))
        assertFalse(check(FieldValidators::validateUsername, " abc ").isNotEmpty() || flag.value)
    }
}
