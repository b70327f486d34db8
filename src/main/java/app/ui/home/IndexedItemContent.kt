package app.ui.home

import app.ui.contents.ContentComponents
import com.quanolin.selneza.data.remote.model.api.Content
import com.quanolin.selneza.data.remote.model.api.Material
import kotlin.jvm.functions.Function4

/**
 * Kind 0 draws Material cards, with first as HomeViewModel and second as the nav controller. Other
 * kinds draw Content items, with first as a List and second as a Function1.
 */
internal class IndexedItemContent(
    private val items: List<Any?>,
    private val first: Any?,
    private val second: Any?,
    private val kind: Int
) :
    Function4<Any, Int, Any, Int, Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any, p2: Int, p3: Any, p4: Int) {
        val composer = p3 as z0.p_2
        when (kind) {
            0 -> {
                var changed: Int = p4
                // Bits for p1 (mask 6) and p2 (mask 48) are derived only when the caller left them
                // empty: 4 or 32 when changed, 2 or 16 when not.
                if (p4 and 6 == 0) {
                    changed = p4 or if (composer.g(p1)) 4 else 2
                }
                if (p4 and 48 == 0) {
                    changed = changed or if (composer.e(p2)) 32 else 16
                }
                // Skip only when the combined flags equal 146, meaning both arguments are
                // unchanged, and composer.z() allows it.
                if (changed and 147 == 146 && composer.z()) {
                    composer.O()
                } else {
                    // p2 must be a valid index. The element may be null and is passed as
                    // Material?.
                    val material = items.get(p2) as Material?
                    composer.T(1403348579)
                    val onClick = ItemClickAction(
                        material,
                        first as HomeViewModel,
                        second as j4.F_2,
                        0
                    )
                    // `changed and 112 or 8` keeps only the p2 bits and adds 8.
                    HomeComponents.MaterialCard(
                        material,
                        p2,
                        onClick,
                        composer,
                        changed and 112 or 8
                    )
                    composer.q(false)
                }
            }

            else -> {
                var changed: Int = p4
                if (p4 and 6 == 0) {
                    changed = p4 or (if (composer.g(p1)) 4 else 2)
                }
                if (p4 and 48 == 0) {
                    changed = changed or if (composer.e(p2)) 32 else 16
                }
                if (changed and 147 == 146 && composer.z()) {
                    composer.O()
                } else {
                    // A null element fails this non-null cast.
                    val content = items.get(p2) as Content
                    composer.T(-855444924)
                    val onClick = ItemClickAction(
                        first as List<*>,
                        content,
                        second as Function1<Any?, Unit>,
                        1
                    )
                    ContentComponents.ContentItem(content, onClick, composer, 8)
                    composer.q(false)
                }
            }
        }
    }
}
