package app.legal.ui2

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.legal.screens.ContentItem
import app.util.OrderCard
import com.quanolin.selneza.data.remote.model.api.Content

class ContentItemWrapper(private val content: Content, private val onClick: () -> Unit, private val changedFlags: Int, private val kind: Int) : kotlin.jvm.functions.Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int): Unit {
        val composer = p1
        // Kind 0 shows ContentItem, any other kind OrderCard; both receive the stored flags with
        // the force bit set.
        when (kind) {
            0 -> ContentItem(content, onClick, composer, updateChangedFlags(changedFlags or 1))
            else -> OrderCard(content, onClick, composer, updateChangedFlags(changedFlags or 1))
        }
    }
}
