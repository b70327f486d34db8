/*
 * Handles a click on a content item by recording it as selected, then either raising an error flag
 * or opening the video or PDF screen. The view model is told before navigation starts.
 */
package app.ui.content

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.quanolin.selneza.data.remote.model.api.Content
import com.quanolin.selneza.ui.nav.PdfsRoot
import com.quanolin.selneza.ui.nav.VideosRoot

class ContentClickAction(
    val content: Content,
    val viewModel: ContentViewModel,
    val navController: NavController,
    val selectedContent: MutableState<Content?>,
    val showError: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        // Selection is stored before the department check, so it changes even when only the error
        // flag is raised.
        selectedContent.value = content
        // A missing department counts as the first one; later departments only raise the flag
        if ((content.department ?: "1").toInt() > 1) showError.value = true
        else {
            // Only the exact string "video" opens the video screen; any other type, null included,
            // opens the PDF screen.
            val isVideo = content.contentType == "video"
            viewModel.onNavigateToContent()
            if (isVideo)
                navController.navigate(
                    VideosRoot(
                        materialName = content.materialName.toString(),
                        department = 1,
                        contentId = content.contentId.toString()
                    )
                )
            else
                navController.navigate(
                    PdfsRoot(
                        materialName = content.materialName.toString(),
                        department = 1,
                        contentId = content.contentId.toString()
                    )
                )
        }
    }
}
