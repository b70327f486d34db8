package utils

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.navigation.NavHostController
import androidx.test.core.app.ApplicationProvider
import app.auth.ui.AuthViewModel
import app.navigation.AppComponentHolder
import app.navigation.CrossPlatformFramework
import app.navigation.ServiceProvider
import app.selneza.pdf.PdfViewModel
import dagger.hilt.android.internal.modules.ApplicationContextModule
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.ApiStubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PdfSearchTest {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private val server = ApiStubServer.start(0)

    private val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
            System.setProperty(ServiceProvider.BASE_URL_PROPERTY, server.baseUrl())
        }
    }).around(compose)

    @After
    fun stop() {
        server.stop()
        System.clearProperty(ServiceProvider.BASE_URL_PROPERTY)
    }

    @Test
    fun searchFiltersByTitleAndClearingShowsTheWholeListAgain() {
        val viewModels = AppComponentHolder(CrossPlatformFramework(ApplicationContextModule(app)))
        runBlocking { (ServiceProvider(viewModels, 2, 1).get() as AuthViewModel).signIn("student@example.com", "password123", "device") }
        val pdfs = ServiceProvider(viewModels, 8, 1).get() as PdfViewModel

        compose.setContent { CommonUtils.FilesListScreen(NavHostController(app), pdfs, "Anatomy", "10", 1) }
        compose.waitUntil(60_000) { compose.onAllNodesWithText("Lesson", substring = true).fetchSemanticsNodes().size == 2 }

        compose.onNode(hasSetTextAction()).performTextInput("LESSON 2")
        compose.onAllNodesWithText("Lesson 1").assertCountEquals(0)
        compose.onAllNodesWithText("Lesson 2").assertCountEquals(1)

        // Emptying the field shows the whole list again: the full list was kept aside.
        compose.onNode(hasSetTextAction()).performTextClearance()
        compose.onAllNodesWithText("Lesson", substring = true).assertCountEquals(2)
    }
}
