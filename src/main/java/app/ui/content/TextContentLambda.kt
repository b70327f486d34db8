package app.ui.content

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import theme.AppColors

class TextContentLambda(
    val text: String?,
    val kind: Int
) {
    @Composable
    operator fun invoke(anyValue: Any?) {
        // kind picks the layout. 0 casts anyValue to the lazy item scope, so any other receiver
        // throws ClassCastException. 1 and all other values ignore anyValue.
        when (kind) {
            // Lazy list item: the text inside a box sized from the parent item
            0 -> with(anyValue as LazyItemScope) {
                Box(
                    modifier = Modifier.fillParentMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    // copy overrides only the colour and keeps the rest of the typography style.
                    Text(
                        text = text ?: "",
                        style = MaterialTheme.typography.bodyMedium.copy(color = AppColors.SectionTitleColor)
                    )
                }
            }

            // Button content with the plain text style
            1 -> Text(
                text = text ?: "",
                style = MaterialTheme.typography.bodyMedium
            )

            // Button content coloured from the colour scheme
            else -> Text(
                text = text ?: "",
                style = MaterialTheme.typography.bodyMedium.copy(color = MaterialTheme.colorScheme.primary)
            )
        }
    }
}
