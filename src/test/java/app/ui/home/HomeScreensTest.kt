package app.ui.home

import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import app.auth.ui.AccountScreensTest.Companion.await
import app.auth.ui.AccountScreensTest.Companion.start
import app.auth.ui.AccountScreensTest.Companion.stop
import app.auth.ui.AccountScreensTest.Companion.student
import app.auth.ui.AccountScreensTest.Companion.tap
import com.quanolin.selneza.ui.MainActivity
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.ApiStubServer

/** The signed-in student's jobs from MainActivity against the API stand-in, each from Home. */
@RunWith(RobolectricTestRunner::class)
class HomeScreensTest {
    private val server = ApiStubServer.start(0)
    private val user = student(server)
    private lateinit var activity: MainActivity

    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun startAtHome() {
        activity = compose.start(server, user)
        compose.await("Physiology")
    }

    @After
    fun stop() = stop(server)

    /** A tab of the bottom bar. */
    private fun tab(label: String) = compose.onNode(hasText(label) and isSelectable())

    /** The stand-in's answer to the student's call. */
    private fun call(path: String, post: Boolean = false): String {
        val request = Request.Builder().url(server.baseUrl() + path).header("Authorization", "Bearer " + user.token)
        if (post) request.post(FormBody.Builder().build())
        return OkHttpClient().newCall(request.build()).execute().body!!.string()
    }

    @Test
    fun homeShowsTheMaterialsAndTheBannersWhichAdvanceEveryThreeSecondsAndOpenTheirLinks() {
        compose.await("Newly updated")
        // The banner shown is the first clickable of the home grid.
        fun openBanner(): String? {
            compose.onAllNodes(hasClickAction() and hasAnyAncestor(hasScrollAction()))[0].performClick()
            return shadowOf(activity).nextStartedActivity.dataString
        }
        val opened = mutableListOf(openBanner())
        repeat(2) {
            compose.mainClock.advanceTimeBy(3_000)
            opened += openBanner()
        }
        assertEquals(listOf("https://example.com/welcome", "https://example.com/term", "https://example.com/welcome"), opened)

        compose.tap("Anatomy")
        compose.await("Anatomy videos")
    }

    @Test
    fun materialContentsOpenTheFilesOfABoughtOneAndTheSerialDialogForAnother() {
        compose.tap("Anatomy")
        compose.await("Anatomy notes")
        compose.tap("Anatomy notes")
        compose.await("Notes 1")
        activity.onBackPressedDispatcher.onBackPressed()
        compose.await("Anatomy videos")
        compose.tap("Anatomy videos")
        compose.await("Activate this content")
    }

    @Test
    fun ordersListTheBoughtContentsAndATapOpensItsFiles() {
        tab("My orders").performClick()
        compose.await("Anatomy notes")
        compose.tap("All")
        compose.tap("Anatomy notes")
        compose.await("Notes 1")
    }

    @Test
    fun wishListShowsTheFavouritesAndRemovesOneOnTheServer() {
        call("files/110/favourite", post = true)
        tab("Wish list").performClick()
        compose.await("Documents")
        compose.tap("Documents")
        compose.await("Notes 1")
        compose.onNodeWithContentDescription("Favourite").performClick()
        compose.await("Remove")
        compose.tap("Remove")
        compose.await("Notes 1", shown = false)
        assertEquals("[]", JSONObject(call("wishlist")).getJSONArray("data").toString())
    }

    @Test
    fun profileShowsTheUserAndItsMenuOpensTheGroupsTheNotificationsAndTheOrders() {
        tab("Profile").performClick()
        compose.await("student@example.com")
        compose.await("Test Student")
        compose.tap("My group")
        compose.await("Choose your group")
        compose.tap("Third group")
        compose.tap("Save")
        compose.await("Choose your group", shown = false)
        compose.await("Third group")

        compose.tap("Notifications")
        compose.await("Your account is ready")
        activity.onBackPressedDispatcher.onBackPressed()
        compose.await("My group")
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("My orders"))
        compose.onNode(hasText("My orders") and hasAnyAncestor(hasScrollAction())).performClick()
        compose.await("Anatomy notes")
    }

    @Test
    fun bottomBarSwitchesTabsAndBackReturnsHome() {
        tab("Home").assertIsSelected()
        tab("My orders").performClick()
        compose.await("Active")
        tab("My orders").assertIsSelected()
        tab("Home").assertIsNotSelected()
        tab("Wish list").performClick()
        compose.await("Documents")
        tab("Profile").performClick()
        compose.await("My group")
        // The tabs stand on Home: back leaves the tab for Home.
        activity.onBackPressedDispatcher.onBackPressed()
        compose.await("Newly updated")
        tab("Home").assertIsSelected()
    }
}
