package app.selneza.pdf

import androidx.lifecycle.viewModelScope
import app.video.LoadVideosLambda
import app.video.VideoRepository
import base.BaseViewModel
import kotlinx.coroutines.launch
import z0.W_2

// Pull-to-refresh action: marks the screen as refreshing and reloads its content (variant 0: pdfs, otherwise videos).
class RefreshAction(
    val viewModel: BaseViewModel,
    val contentId: String,
    val department: Int,
    val isRefreshing: W_2<Boolean>,
    val variant: Int
) : () -> Unit {

    override fun invoke() {
        // The cast must match variant (0 needs PdfViewModel, otherwise VideoRepository), else
        // ClassCastException.
        when (variant) {
            0 -> {
                val pdfViewModel = viewModel as PdfViewModel
                // The flag is set before launching so the indicator shows at once; this class
                // never resets it.
                isRefreshing.value = true
                // For example, department 12 is sent as "12".
                val departmentText = department.toString()
                pdfViewModel.viewModelScope.launch(block = LoadPdfsLambda(pdfViewModel, contentId, departmentText, null))
            }
            else -> {
                val videoViewModel = viewModel as VideoRepository
                isRefreshing.value = true
                val departmentText = department.toString()
                videoViewModel.viewModelScope.launch(block = LoadVideosLambda(videoViewModel, contentId, departmentText, null))
            }
        }
    }
}
