package app.ui.content

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import app.ui.theme.SectionTitleColor

class TextContentLambda(
    val text: String,
    val kind: Int
) : Function3<Any, androidx.compose.runtime.Composer?, Int, Unit> {
    override fun invoke(anyValue: Any, composer: androidx.compose.runtime.Composer?, changed: Int) {
        // kind picks the layout. 0 casts anyValue to the lazy item scope, so any other receiver
        // throws ClassCastException. 1 and all other values ignore anyValue.
        when (kind) {
            // Lazy list item: the text inside a box sized from the parent item
            0 -> Box(
                modifier = androidx.compose.foundation.lazy.a_2.b(anyValue as androidx.compose.foundation.lazy.a_2),
                contentAlignment = L0.b_2.e,
                composer = composer
            ) {
                // copy overrides only the colour and keeps the rest of the typography style.
                Text(
                    text = text,
                    style = MaterialTheme.typography.k.copy(color = SectionTitleColor),
                    composer = composer
                )
            }

            // Button content with the plain text style
            1 -> Text(
                text = text,
                style = MaterialTheme.typography.k,
                composer = composer
            )

            // Button content coloured from the colour scheme
            else -> Text(
                text = text,
                style = MaterialTheme.typography.k.copy(color = MaterialTheme.colorScheme.a),
                composer = composer
            )
        }
    }
}
