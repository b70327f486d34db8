package app.notifications

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.quanolin.selneza.ui.SignedInApp
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    @get:Rule
    val app = SignedInApp()

    /** Scrolls the list to the notification titled [title] and taps it. */
    private fun open(title: String) {
        app.waitFor(hasScrollToNodeAction()).performScrollToNode(hasText(title))
        app.tap(title)
    }

    @Test
    fun theBellOpensThePagedListAndATapMarksANotificationReadAndOpensWhatItPointsAt() {
        app.waitFor(hasContentDescription("Notifications")).performClick()
        // The last notification is on the second page.
        app.waitFor(hasScrollToNodeAction()).performScrollToNode(hasText("Bones lesson"))

        open("New notes")
        app.waitFor("Notes 1")
        app.back()
        open("Welcome")
        app.waitFor(hasText("Your account is ready") and hasAnyAncestor(isDialog()))

        val list = JSONObject(app.get("notifications")).getJSONObject("data").getJSONArray("data")
        assertEquals(listOf(true, false, true, false), (0..3).map { list.getJSONObject(it).has("read_at") })
    }
}
