package app.ui.content

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import app.selneza.base.BaseViewModel
import app.ui.util.PdfListContent
import app.ui.util.VideoListContent
import com.quanolin.selneza.data.remote.model.api.File
import com.quanolin.selneza.ui.nav.PdfRoot
import com.quanolin.selneza.ui.nav.VideoRoot

/**
 * One page of the wish-list pager (FileListScreen's pager mode): page 0 the videos, page 1 the
 * documents; a tap opens the file, the heart asks to remove it (selectedFile, showDeleteDialog).
 */
class PageContent(
    val selectedFile: MutableState<*>,
    val viewModel: BaseViewModel,
    val isLoading: MutableState<*>,
    val pdfs: MutableState<*>,
    val navController: NavHostController,
    val showDeleteDialog: MutableState<*>,
    val videos: MutableState<*>,
) {
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(page: Int) {
        val onDelete: (File) -> Unit = {
            (selectedFile as MutableState<File?>).value = it
            (showDeleteDialog as MutableState<Boolean>).value = true
        }
        val loading = isLoading.value as Boolean
        if (page == 0) {
            VideoListContent(loading, videos.value as List<File>, { navController.navigate(VideoRoot(it.id.toString(), it.materialName)) }, onDelete)
        } else {
            PdfListContent(loading, pdfs.value as List<File>, { navController.navigate(PdfRoot(it.id.toString(), it.materialName)) }, onDelete)
        }
    }
}
