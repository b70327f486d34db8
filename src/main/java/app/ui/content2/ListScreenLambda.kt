/*
 * Passes the items and both callbacks unchanged to PdfListContent for kind 0 or VideoListContent
 * otherwise, together with the first argument cast to z0.p_2; the second argument is ignored.
 */
package app.ui.content2

import app.ui.videos.VideoListContent
import app.util.PdfListContent

// recomposes the pdf list (kind 0) or the video list
class ListScreenLambda(
    @JvmField val items: List<Any?>,
    @JvmField val onItemClick: (Any?) -> Any?,
    @JvmField val onFavourite: (Any?) -> Any?,
    @JvmField val changed: Int,
    @JvmField val kind: Int,
) : (Any?, Any?) -> Any? {

    override fun invoke(
        p1: Any?,
        p2: Any?,
    ): Any? {
        val composer = p1 as z0.p_2
        when (kind) {
            0 -> {
                // changed has its lowest bit set before going through z0.d_2.S, so 4 becomes 5 and
                // 5 stays 5.
                val flags = z0.d_2.S(changed or 1)
                PdfListContent(items, onItemClick, onFavourite, composer, flags)
            }

            else -> {
                val flags = z0.d_2.S(changed or 1)
                VideoListContent(items, onItemClick, onFavourite, composer, flags)
            }
        }
        return Unit
    }
}
