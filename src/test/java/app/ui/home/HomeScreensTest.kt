package app.ui.home

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute
import androidx.test.core.app.ApplicationProvider
import app.auth.ui.AuthViewModel
import app.legal.ui2.ContentListViewModel
import app.navigation.AppComponentHolder
import app.navigation.CrossPlatformFramework
import app.navigation.ServiceProvider
import app.ui.content.ContentViewModel
import app.ui.content2.NavBarCardLambda
import app.util.AppScreens
import com.quanolin.selneza.data.remote.model.api.Banner
import com.quanolin.selneza.ui.nav.Home
import com.quanolin.selneza.ui.nav.MaterialRoot
import com.quanolin.selneza.ui.nav.Orders
import com.quanolin.selneza.ui.nav.PdfsRoot
import com.quanolin.selneza.ui.nav.ProfileRoot
import com.quanolin.selneza.ui.nav.VideosRoot
import com.quanolin.selneza.ui.nav.WishList
import dagger.hilt.android.internal.modules.ApplicationContextModule
import kotlinx.coroutines.runBlocking
import material.MaterialScreens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubs.ApiStubServer

/** Home, orders, tabs and a material's contents against the API stand-in, as a signed-in student. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HomeScreensTest {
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

    private val viewModels by lazy { AppComponentHolder(CrossPlatformFramework(ApplicationContextModule(app))) }
    private lateinit var nav: NavHostController

    @After
    fun stop() {
        server.stop()
        System.clearProperty(ServiceProvider.BASE_URL_PROPERTY)
    }

    /** Waits for a server answer: the calls run on OkHttp's threads, the screen on the test's. */
    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
            compose.waitForIdle()
        }
    }

    private fun viewModel(index: Int) = ServiceProvider(viewModels, index, 1).get()

    private fun signIn() = runBlocking {
        (viewModel(2) as AuthViewModel).signIn("student@example.com", "password123", "device")
    }

    /** The screen at the start of a graph whose other routes show their arguments. */
    private fun show(screen: @androidx.compose.runtime.Composable () -> Unit) = compose.setContent {
        nav = rememberNavController()
        NavHost(nav, startDestination = Home.INSTANCE) {
            composable<Home> { screen() }
            composable<MaterialRoot> { Text("material " + it.toRoute<MaterialRoot>()) }
            composable<PdfsRoot> { Text("pdfs " + it.toRoute<PdfsRoot>()) }
            composable<VideosRoot> { Text("videos " + it.toRoute<VideosRoot>()) }
        }
    }

    @Test
    fun homeShowsTheMaterialsAndATapOpensTheMaterial() {
        signIn()
        val home = viewModel(1) as HomeViewModel
        show { HomeScreen(nav, home) }
        await { compose.onAllNodes(hasText("Physiology")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Newly updated").assertExists()
        compose.onNodeWithText("Anatomy").performClick()
        compose.onNodeWithText("material " + MaterialRoot("1", "Anatomy", 1)).assertExists()
    }

    @Test
    fun bannerPagerAdvancesEveryThreeSecondsAndWraps() {
        val banners = listOf(Banner(title = "a"), Banner(title = "b"), Banner(title = "c"))
        lateinit var page: () -> Int
        compose.mainClock.autoAdvance = false
        compose.setContent {
            val state = rememberPagerState(pageCount = { banners.size })
            val scope = rememberCoroutineScope()
            page = { state.currentPage }
            LaunchedEffect(Unit) { AutoScrollLoop(scope, state, banners) }
            HorizontalPager(state, Modifier.fillMaxSize()) { Text(banners[it].title) }
        }
        val seen = mutableListOf<Int>()
        repeat(4) {
            compose.mainClock.advanceTimeBy(3_100)
            compose.waitForIdle()
            seen += page()
        }
        assertEquals(listOf(1, 2, 0, 1), seen)
    }

    @Test
    fun bottomBarSwitchesTabsAndMarksTheCurrentOne() {
        var selected: Any? = null
        compose.setContent {
            nav = rememberNavController()
            Scaffold(bottomBar = { NavigationBar { NavBarCardLambda(nav, { selected = it }, 0)(this) } }) { padding ->
                NavHost(nav, startDestination = Home.INSTANCE, modifier = Modifier) {
                    composable<Home> { Text("home tab") }
                    composable<Orders> { Text("orders tab") }
                    composable<WishList> { Text("wish list tab") }
                    composable<ProfileRoot> { Text("profile tab") }
                }
            }
        }
        compose.waitForIdle()
        assertEquals("Home", selected)
        compose.onNodeWithText("My orders").performClick()
        compose.onNodeWithText("orders tab").assertExists()
        assertEquals("My orders", selected)
        compose.onNodeWithText("Home").performClick()
        compose.onNodeWithText("home tab").assertExists()
        // Home is the graph's start: the tabs share one back stack entry below the current tab.
        assertTrue(nav.currentDestination!!.hasRoute(Home::class))
    }

    @Test
    fun ordersLoadAndATapOpensTheContent() {
        signIn()
        val orders = viewModel(5) as ContentViewModel
        show { AppScreens.OrdersScreen(nav, orders) }
        await { compose.onAllNodes(hasText("Anatomy notes")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("All").performClick()
        compose.onAllNodes(hasText("Anatomy notes"))[0].performClick()
        compose.onNodeWithText("pdfs " + PdfsRoot("Anatomy", 1, "11")).assertExists()
    }

    @Test
    fun ordersShowTheServerErrorMessage() {
        // Nobody signed in: the server refuses the purchases call.
        val orders = viewModel(5) as ContentViewModel
        show { AppScreens.OrdersScreen(nav, orders) }
        await { ShadowToast.getTextOfLatestToast() != null }
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().isNotEmpty())
    }

    @Test
    fun contentsLoadAndASerialActivatesAContent() {
        signIn()
        val contents = viewModel(4) as ContentListViewModel
        show { MaterialScreens.MaterialScreen(nav, contents, "Anatomy", "1", "1") }
        await { compose.onAllNodes(hasText("Anatomy videos")).fetchSemanticsNodes().isNotEmpty() }

        // Not bought: the serial dialog. Its link opens the chat where a serial is bought.
        compose.onNodeWithText("Anatomy videos").performClick()
        compose.onNodeWithText("How do I get a serial code?").performClick()
        assertEquals("https://wa.me/15555550100", shadowOf(app).nextStartedActivity.dataString)

        // An empty serial is refused, a wrong one shows the server's message.
        compose.onNodeWithText("Anatomy videos").performClick()
        compose.onNodeWithText("Activate").performClick()
        compose.onNodeWithText("Enter the serial code").assertExists()
        compose.onNodeWithTag("serialField").performTextInput("WRONG-CODE")
        compose.onNodeWithText("Activate").performClick()
        await { ShadowToast.getTextOfLatestToast()?.contains("Invalid serial code") == true }

        compose.onNodeWithText("Anatomy videos").performClick()
        // The right one, pasted from the clipboard.
        app.getSystemService(android.content.ClipboardManager::class.java)!!.setPrimaryClip(android.content.ClipData.newPlainText("serial", "ANAT-VIDEO"))
        compose.onNodeWithContentDescription("Paste").performClick()
        compose.onNodeWithText("Activate").performClick()
        await { compose.onAllNodes(hasText("Bought")).fetchSemanticsNodes().isNotEmpty() }

        // Bought now: a tap opens its videos.
        compose.onNodeWithText("Anatomy videos").performClick()
        compose.onNodeWithText("videos " + VideosRoot("Anatomy", 1, "10")).assertExists()
    }
}
