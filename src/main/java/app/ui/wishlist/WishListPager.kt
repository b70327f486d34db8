package app.ui.wishlist

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import app.ui.util.PdfListContent
import app.ui.util.VideoListContent
import com.quanolin.selneza.data.remote.model.api.File
import com.quanolin.selneza.ui.nav.PdfRoot
import com.quanolin.selneza.ui.nav.VideoRoot
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The wish list's two tabs, videos then documents; a tap opens the file, the heart asks to remove
 * it (selectedFile, showDeleteDialog).
 */
@Composable
fun WishListPager(
    pager: PagerState,
    tabTitles: List<String>,
    scope: CoroutineScope,
    selectedFile: MutableState<File?>,
    viewModel: WishListViewModel,
    isLoading: MutableState<Boolean>,
    pdfs: MutableState<List<File>>,
    navController: NavHostController,
    showDeleteDialog: MutableState<Boolean>,
    videos: MutableState<List<File>>,
) {
    val onDelete: (File) -> Unit = {
        selectedFile.value = it
        showDeleteDialog.value = true
    }
    Column(Modifier.fillMaxSize()) {
        TabRow(selectedTabIndex = pager.currentPage) {
            tabTitles.forEachIndexed { index, title ->
                Tab(
                    selected = pager.currentPage == index,
                    onClick = { scope.launch { pager.animateScrollToPage(index) } },
                    text = { Text(title) },
                )
            }
        }
        HorizontalPager(state = pager, modifier = Modifier.fillMaxSize()) { page ->
            if (page == 0) {
                VideoListContent(isLoading.value, videos.value, { navController.navigate(VideoRoot(it.id.toString(), it.materialName)) }, onDelete)
            } else {
                PdfListContent(isLoading.value, pdfs.value, { navController.navigate(PdfRoot(it.id.toString(), it.materialName)) }, onDelete)
            }
        }
    }
}
