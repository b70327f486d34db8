/*
 * Holds a content list and an (Int) -> Unit callback, and draws them with VideoList when it is
 * invoked from a composable.
 */
package app.legal.ui2

import androidx.compose.runtime.Composable
import app.legal.screens.VideoList
import com.quanolin.selneza.data.remote.model.api.Content

class ContentListWrapper(private val contents: List<Content>, private val onContentClick: (Int) -> Unit, private val changedFlags: Int, private val kind: Int) {
    @Composable
    operator fun invoke() {
        VideoList(contents, onContentClick) }
}
