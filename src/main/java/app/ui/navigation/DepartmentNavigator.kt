package app.ui.navigation

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.quanolin.selneza.data.remote.model.api.Content
import com.quanolin.selneza.ui.nav.PdfsRoot
import com.quanolin.selneza.ui.nav.VideosRoot

/** The department picker's last step (PasswordKeyboardAction's picker branch). */
object DepartmentNavigator {

    /**
     * Opens the chosen department of the selected content: its videos when isVideos is set, its
     * PDFs otherwise, under the material name given as text.
     */
    fun openDepartment(
        navController: NavController,
        text: String,
        isVideos: MutableState<Boolean>,
        contents: MutableState<*>,
        selectedPosition: MutableIntState,
        position: Int
    ) {
        val content = (contents.value as List<*>)[selectedPosition.intValue] as Content
        val contentId = content.contentId?.toString()
        navController.navigate(if (isVideos.value) VideosRoot(text, position, contentId) else PdfsRoot(text, position, contentId))
    }
}
