package app.viewer

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.download2.DownloadState

/** "current / total" over the PDF pages. */
@Composable
fun PageIndicator(modifier: Modifier, viewer: DownloadState, width: Int, height: Int) {
    Text(
        text = "${viewer.currentPage} / ${viewer.pdfPageCount}",
        color = Color.White,
        modifier = modifier
            .background(Color(0x99000000), RoundedCornerShape(8.dp))
            .padding(horizontal = 8.dp, vertical = 4.dp),
    )
}
