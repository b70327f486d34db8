package app.ui.content2

// kind 0 fills the lazy list with pdfs, any other kind with videos
class ListContentLambda(
    @JvmField val items: List<Any?>,
    @JvmField val onItemClick: (Any?) -> Any?,
    @JvmField val onFavourite: (Any?) -> Any?,
    @JvmField val kind: Int,
) : (Any?) -> Any? {

    override fun invoke(arg: Any?): Any? {
        val lazyListScope = arg as f0.f_2
        when (kind) {
            0 -> {
                // An empty list adds one placeholder item instead of none, so the list always has
                // an entry to show.
                if (items.isEmpty()) {
                    f0.f_2.S(lazyListScope, EmptyPdfsItem.content)
                } else {
                    val size = items.size
                    val contentType = J0.a_2(10, items)
                    val itemContent = DownloadResult(items, onItemClick, onFavourite, 0)
                    val composableContent = H0.f_2(true, -1091073711, itemContent)
                    val interval = f0.d_2(null, contentType, composableContent)
                    // The interval covers items.size entries, read once here. DownloadResult with
                    // kind 0 renders each pdf; kind 1 below does the same for videos.
                    lazyListScope.d.k(size, interval)
                }
            }

            else -> {
                if (items.isEmpty()) {
                    f0.f_2.S(lazyListScope, EmptyVideosItem.content)
                } else {
                    val size = items.size
                    val contentType = J0.a_2(11, items)
                    val itemContent = DownloadResult(items, onItemClick, onFavourite, 1)
                    val composableContent = H0.f_2(true, -632812321, itemContent)
                    val interval = f0.d_2(null, contentType, composableContent)
                    lazyListScope.d.k(size, interval)
                }
            }
        }
        return Unit
    }
}
