package app.legal.ui2

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.legal.screens.VideoList
import com.quanolin.selneza.data.remote.model.api.Content

class ContentListWrapper(private val contents: List<Content>, private val onContentClick: (Int) -> Unit, private val changedFlags: Int, private val kind: Int) : kotlin.jvm.functions.Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int): Unit {
        val composer = p1
        // As in the other wrappers, "or 1" forces VideoList to run instead of skipping on this
        // call.
        VideoList(contents, onContentClick, composer, updateChangedFlags(changedFlags or 1)) }
}
