package app.auth.ui

import android.app.Application
import android.content.ComponentName
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.compose.material3.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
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
import androidx.navigation.toRoute
import app.support.AppHelpers
import details.DetailsViewModel
import androidx.test.core.app.ApplicationProvider
import app.legal.account.AccountViewModel
import app.navigation.AppComponentHolder
import app.navigation.CrossPlatformFramework
import app.navigation.ServiceProvider
import dagger.hilt.android.internal.modules.ApplicationContextModule
import org.junit.After
import stubs.ApiStubServer
import app.util.AppScreens
import app.util.EmailFieldValidators
import app.util.FieldValidators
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

    private val server = ApiStubServer.start(0)
    private lateinit var nav: NavHostController
    private val prefs by lazy { SharedPrefUtils(app) }
    private val viewModels by lazy {
        System.setProperty(ServiceProvider.BASE_URL_PROPERTY, server.baseUrl())
        AppComponentHolder(CrossPlatformFramework(ApplicationContextModule(app)))
    }

    @After
    fun stop() {
        server.stop()
        System.clearProperty(ServiceProvider.BASE_URL_PROPERTY)
    }

    /** The view model that the app's view-model component builds at this index. */
    private inline fun <reified T> vm(index: Int) = ServiceProvider(viewModels, index, 1).get() as T

    private fun show(start: Any) = compose.setContent {
        nav = rememberNavController()
        NavHost(nav, startDestination = start) {
            composable<Splash> { AppScreens.AccountScreen(nav, viewModel { vm<AccountViewModel>(9) }) }
            navigation<Authentication>(startDestination = Login.INSTANCE) {
                composable<Login> { AuthFormValidators.AuthFormScreen(nav, viewModel { vm<AuthViewModel>(2) }) }
                composable<Register> { FieldValidators.FieldsScreen(nav, viewModel { vm<FormFieldsViewModel>(3) }) }
                composable<ResetPassword> { EmailFieldValidators.EmailEntryScreen(nav, viewModel { vm<EmailEntryViewModel>(11) }) }
            }
            composable<Groups> {
                val route = it.toRoute<Groups>()
                AppHelpers.showDetailsScreen(nav, viewModel { vm<DetailsViewModel>(12) }, route.isFromProfile ?: false, route.selectedGroup ?: "")
            }
            navigation<AppGraph>(startDestination = Main.INSTANCE) {
                composable<Main> { Text("main") }
                composable<ProfileRoot> { EmailFieldValidators.EmailConfirmScreen(nav, viewModel { vm<EmailConfirmViewModel>(0) }) }
            }
        }
    }

    /** Waits for the screen of route T, the server's answers coming from another thread. */
    private inline fun <reified T : Any> assertAt() {
        compose.waitUntil(60_000) { compose.runOnIdle { nav.currentDestination?.hasRoute(T::class) == true } }
    }

    private fun waitForText(text: String) = compose.waitUntil(60_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun loginValidatesThenSignsInAndSavesTheUser() {
        show(Splash.INSTANCE)
        assertAt<Login>()
        compose.onNodeWithTag("email").performTextInput(" student@example ")
        compose.onNodeWithText("Enter a valid email address").assertExists()
        compose.onNodeWithTag("password").performTextInput("short")
        compose.onNodeWithText("The password needs at least 8 characters").assertExists()
        compose.onNodeWithText("Sign in").performClick()
        compose.waitForIdle()
        assertTrue(compose.onAllNodesWithTag("error").fetchSemanticsNodes().isEmpty())

        compose.onNodeWithTag("email").performTextReplacement("student@example.com")
        compose.onNodeWithTag("password").performTextReplacement("password-wrong")
        compose.onNodeWithText("Sign in").performClick()
        waitForText("HTTP 401: Invalid email or password")
        assertTrue(nav.currentDestination!!.hasRoute(Login::class))

        compose.onNodeWithTag("password").performTextReplacement("password123")
        compose.onNodeWithText("Sign in").performClick()
        // The seeded student has a group: the main graph opens, the sign-in screens leave the back stack.
        assertAt<Main>()
        assertEquals("Test Student", prefs.getUser().name)
        assertTrue(prefs.getUser().token!!.isNotEmpty())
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
        compose.waitForIdle()
        assertTrue(nav.currentDestination!!.hasRoute(Register::class))

        compose.onNodeWithTag("email").performTextInput("example.com")
        compose.onNodeWithText("Register").performClick()
        // A new account has no group yet; the server keeps the messaging token sent with it.
        assertAt<Groups>()
        assertEquals("mona@example.com", prefs.getUser().email)
        assertEquals("fcm-1", prefs.getUser().deviceToken)
    }

    @Test
    fun resetPasswordSendsTheEmail() {
        show(Authentication.INSTANCE)
        compose.onNodeWithText("Forgot your password?").performClick()
        compose.onNodeWithTag("email").performTextInput("nobody@example.com")
        compose.onNodeWithText("Send").performClick()
        waitForText("HTTP 404: No account uses this email")
        compose.onNodeWithTag("email").performTextReplacement("student@example.com")
        compose.onNodeWithText("Send").performClick()
        compose.waitUntil(60_000) { compose.onAllNodesWithTag("sent").fetchSemanticsNodes().isNotEmpty() }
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
    fun groupsChoiceIsSavedThenTheMainGraphOpens() {
        prefs.saveUser(User(name = "Mona", token = "t1"))
        show(Splash.INSTANCE)
        assertAt<Groups>()
        compose.onNodeWithText("Second group").performClick()
        compose.onNodeWithTag("saveGroup").performClick()
        assertAt<Main>()
        assertEquals("Second group", prefs.getUser().department)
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
