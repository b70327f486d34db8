package app.selneza.common

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import app.download2.SwitchedCallback
import app.navigation.NavLambda
import app.selneza.base.BaseViewModel
import app.selneza.pdf.PdfViewModel
import app.ui.util.PdfListContent
import app.ui.util.VideoListContent
import com.quanolin.selneza.data.remote.model.api.File

/**
 * The file list of the PDF screen (PdfViewModel) or the video screen: a spinner while the first
 * load runs, else the filtered files; a tap opens one (NavLambda 7 / 10), the heart toggles its
 * favourite mark (SwitchedCallback 12 / 13).
 */
@Composable
fun <T> ItemsListContent(
    viewModel: BaseViewModel,
    isLoading: MutableState<*>,
    filtered: MutableState<List<T>>,
    files: MutableState<List<T>>,
    navController: NavHostController,
) {
    @Suppress("UNCHECKED_CAST")
    val list = filtered.value as List<File>
    val visible = isLoading.value as Boolean
    if (viewModel is PdfViewModel) {
        PdfListContent(visible, list, { NavLambda(7, viewModel, navController)(it) }, { SwitchedCallback(viewModel, 12)(it) })
    } else {
        VideoListContent(visible, list, { NavLambda(10, viewModel, navController)(it) }, { SwitchedCallback(viewModel, 13)(it) })
    }
}
