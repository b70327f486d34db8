package app.ui.home

import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.quanolin.selneza.ui.SignedInApp
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The signed-in student's jobs from MainActivity against the API stand-in, each from Home. */
@RunWith(RobolectricTestRunner::class)
class HomeScreensTest {
    @get:Rule
    val app = SignedInApp()
    private val compose get() = app.compose

    @Before
    fun startAtHome() {
        app.waitFor("Physiology")
    }

    /** A tab of the bottom bar. */
    private fun tab(label: String) = compose.onNode(hasText(label) and isSelectable())

    @Test
    fun homeShowsTheMaterialsAndTheBannersWhichAdvanceEveryThreeSecondsAndOpenTheirLinks() {
        app.waitFor("Newly updated")
        // The banner shown is the first clickable of the home grid.
        fun openBanner(): String? {
            compose.onAllNodes(hasClickAction() and hasAnyAncestor(hasScrollAction()))[0].performClick()
            return shadowOf(app.activity).nextStartedActivity.dataString
        }
        val opened = mutableListOf(openBanner())
        repeat(2) {
            compose.mainClock.advanceTimeBy(3_000)
            opened += openBanner()
        }
        assertEquals(listOf("https://example.com/welcome", "https://example.com/term", "https://example.com/welcome"), opened)

        app.tap("Anatomy")
        app.waitFor("Anatomy videos")
    }

    @Test
    fun materialContentsOpenTheFilesOfABoughtOneAndTheSerialDialogForAnother() {
        app.tap("Anatomy")
        app.tap("Anatomy notes")
        app.waitFor("Notes 1")
        app.back()
        app.tap("Anatomy videos")
        app.waitFor("Activate this content")
    }

    @Test
    fun ordersListTheBoughtContentsAndATapOpensItsFiles() {
        tab("My orders").performClick()
        app.waitFor("Anatomy notes")
        app.tap("All")
        app.tap("Anatomy notes")
        app.waitFor("Notes 1")
    }

    @Test
    fun wishListShowsTheFavouritesAndRemovesOneOnTheServer() {
        app.post("files/110/favourite")
        tab("Wish list").performClick()
        app.tap("Documents")
        app.waitFor("Notes 1")
        compose.onNodeWithContentDescription("Favourite").performClick()
        app.tap("Remove")
        app.waitUntilGone("Notes 1")
        assertEquals("[]", JSONObject(app.get("wishlist")).getJSONArray("data").toString())
    }

    @Test
    fun profileShowsTheUserAndItsMenuOpensTheGroupsTheNotificationsAndTheOrders() {
        tab("Profile").performClick()
        app.waitFor("student@example.com")
        app.waitFor("Test Student")
        app.tap("My group")
        app.waitFor("Choose your group")
        app.tap("Third group")
        app.tap("Save")
        app.waitUntilGone("Choose your group")
        app.waitFor("Third group")

        app.tap("Notifications")
        app.waitFor("Your account is ready")
        app.back()
        app.waitFor("My group")
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("My orders"))
        compose.onNode(hasText("My orders") and hasAnyAncestor(hasScrollAction())).performClick()
        app.waitFor("Anatomy notes")
    }

    @Test
    fun bottomBarSwitchesTabsAndBackReturnsHome() {
        tab("Home").assertIsSelected()
        tab("My orders").performClick()
        app.waitFor("Active")
        tab("My orders").assertIsSelected()
        tab("Home").assertIsNotSelected()
        tab("Wish list").performClick()
        app.waitFor("Documents")
        tab("Profile").performClick()
        app.waitFor("My group")
        // The tabs stand on Home: back leaves the tab for Home.
        app.back()
        app.waitFor("Newly updated")
        tab("Home").assertIsSelected()
    }
}
