package app.ui.content2

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.quanolin.selneza.data.remote.model.api.File
import utils.ImageUrlView

/** Content of a file card's icon card ([kind] 1): the file's image. */
class FileComposableLambda(@JvmField val file: File, @JvmField val kind: Int) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        ImageUrlView(Modifier.size(64.dp), file.image)
    }
}
