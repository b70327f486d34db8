package utils

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.google.gson.JsonParser
import com.quanolin.selneza.ui.SignedInApp
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PdfSearchTest {
    @get:Rule
    val app = SignedInApp {
        it.getAsJsonArray("files").add(JsonParser.parseString(
            """{"id": 111, "content_id": 11, "title": "Notes 2", "type": "document", "link": "media/notes2.pdf", "size": 2, "department": "1"}"""))
    }

    @Test
    fun searchKeepsTheDocumentsWhoseTitleHoldsItIgnoringCaseAndEmptyingItShowsAllAgain() {
        listOf("Anatomy", "Anatomy notes").forEach(app::tap)
        app.waitFor("Notes 2")

        app.waitFor(hasSetTextAction()).performTextInput("NOTES 2")
        app.compose.onAllNodesWithText("Notes 1").assertCountEquals(0)
        app.compose.onAllNodesWithText("Notes 2").assertCountEquals(1)

        app.waitFor(hasSetTextAction()).performTextClearance()
        app.compose.onAllNodesWithText("Notes", substring = true).assertCountEquals(2)
    }
}
