/*
 * Renders one notification as a title over a description in a right-to-left column with a surface
 * background and 20dp rounded corners.
 */
package app.legal.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

import theme.AppColors

import com.quanolin.selneza.data.remote.model.api.Notification

@Composable
fun NotificationItemContent(n: Notification) {
  CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
    Column(
      modifier = Modifier
        .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(20.dp))
    ) {
      // The title carries the 10dp top margin and the description the 10dp bottom one, so the pair
      // sits with no gap between them and 20dp at each side.
      Text(
        text = n.title.toString(),
        style = MaterialTheme.typography.titleMedium.copy(color = AppColors.titleText),
        modifier = Modifier.padding(start = 20.dp, end = 20.dp, top = 10.dp)
      )
      // fillMaxWidth here widens the column, and so its background, to the full width available.
      Text(
        text = n.description.toString(),
        modifier = Modifier
          .padding(start = 20.dp, end = 20.dp, bottom = 10.dp)
          .fillMaxWidth(),
        style = MaterialTheme.typography.bodyMedium.copy(color = AppColors.secondaryTextColor)
      )
    }
  }
}
