package app.util

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.quanolin.selneza.data.remote.model.api.Content

/** A bought content in the orders grid: its name, its material and the progress made in it. */
@Composable
fun OrderCard(content: Content, onClick: () -> Unit) {
    Card(Modifier.fillMaxWidth().padding(6.dp).clickable(onClick = onClick)) {
        Column(Modifier.padding(12.dp)) {
            Text(content.contentName ?: "", style = MaterialTheme.typography.titleSmall)
            Text(content.materialName ?: "", style = MaterialTheme.typography.bodySmall)
            LinearProgressIndicator(progress = { content.progressPercent / 100f }, modifier = Modifier.fillMaxWidth().padding(top = 8.dp))
        }
    }
}
