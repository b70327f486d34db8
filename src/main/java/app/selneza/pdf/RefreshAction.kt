/*
 * Serves as a no-argument refresh callback that sets the shared refreshing flag to true and then
 * starts a load on the view model's own scope. The variant picks both the cast applied to the view
 * model and which loading coroutine runs, and the department is passed on as decimal text.
 */
package app.selneza.pdf

import androidx.lifecycle.viewModelScope
import androidx.compose.runtime.MutableState
import app.selneza.base.BaseViewModel
import app.video.FetchVideosCoroutine
import app.video.VideoRepository
import kotlinx.coroutines.launch

// Pull-to-refresh action: marks the screen as refreshing and reloads its content (variant 0: pdfs, otherwise videos).
class RefreshAction(
    val viewModel: BaseViewModel,
    val contentId: String,
    val department: Int,
    val isRefreshing: MutableState<Boolean>,
    val variant: Int
) : () -> Unit {

    override fun invoke() {
        when (variant) {
            0 -> {
                // Throws ClassCastException if a variant 0 action was built with a view model that
                // is not a PdfViewModel.
                val pdfViewModel = viewModel as PdfViewModel
                isRefreshing.value = true
                val departmentText = department.toString()
                pdfViewModel.viewModelScope.launch(block = LoadPdfsCoroutine(pdfViewModel, contentId, departmentText))
            }
            else -> {
                val videoViewModel = viewModel as VideoRepository
                isRefreshing.value = true
                val departmentText = department.toString()
                videoViewModel.viewModelScope.launch { FetchVideosCoroutine(videoViewModel, contentId, departmentText).run() }
            }
        }
    }
}
