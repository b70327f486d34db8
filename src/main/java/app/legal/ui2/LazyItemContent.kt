/*
 * Draws one text item for a lazy list. Each body takes its string from an app resource and its
 * style from bodyMedium with one AppColors colour.
 */
package app.legal.ui2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import theme.AppColors

/**
 * One class serves two item bodies chosen by kind: 0 the message box across the list, any other
 * value the padded header.
 */
class LazyItemContent(private val kind: Int) {
    @Composable
    operator fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                // Full width with 40 dp above and below centres the message in a band across the
                // list.
                Box(modifier = Modifier.fillMaxWidth().padding(vertical = 40.dp), contentAlignment = Alignment.Center) {
                    // copy keeps the size and weight of bodyMedium and changes only the colour.
                    Text(stringResource(2131952089), style = MaterialTheme.typography.bodyMedium.copy(color = AppColors.MessageColor))
                }
            }
            else -> {
                // Only a bottom gap of 10 dp separates the header from the rows below it.
                val modifier = Modifier.padding(bottom = 10.dp)
                Text(stringResource(2131951958), modifier, style = MaterialTheme.typography.bodyMedium.copy(color = AppColors.HeaderColor))
            }
        }
    }
}
