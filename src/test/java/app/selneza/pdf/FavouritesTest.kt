package app.selneza.pdf

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import com.quanolin.selneza.ui.SignedInApp
import com.quanolin.selneza.ui.SignedInApp.Companion.buy
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FavouritesTest {
    @get:Rule
    val app = SignedInApp { it.buy(10) }

    /** The heart on [title]'s card, named [description]. */
    private fun heart(description: String, title: String) = hasContentDescription(description) and hasAnyAncestor(hasText(title))

    @Test
    fun aFavouritedDocumentAndVideoAreInTheWishListUntilRemovedThere() {
        listOf("Anatomy", "Anatomy notes").forEach(app::tap)
        app.waitFor(heart("Not favourite", "Notes 1")).performClick()
        app.waitFor(heart("Favourite", "Notes 1"))
        app.waitFor(hasContentDescription("back")).performClick()
        app.tap("Anatomy videos")
        // A video card's heart has one name, set or not: the server tells when it is set.
        app.waitFor(heart("Favourite", "Lesson 2")).performClick()
        app.runUntil { "\"id\":101" in app.get("wishlist") }

        // To the main screen (the list's back arrow, then the system back), then its Wish list tab.
        app.waitFor(hasContentDescription("back")).performClick()
        app.waitFor("Anatomy videos")
        app.back()
        app.waitFor(hasContentDescription("Wish list")).performClick()
        app.waitFor(heart("Favourite", "Lesson 2"))
        app.tap("Documents")
        app.waitFor(heart("Favourite", "Notes 1")).performClick()
        app.tap("Remove")
        app.waitUntilGone("Notes 1")
    }
}
