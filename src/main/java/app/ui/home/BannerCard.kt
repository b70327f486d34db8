/*
 * Renders one banner page by looking up the banner at a fixed index and passing its image path to
 * ImageUrlView with a fill modifier.
 */
package app.ui.home

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.quanolin.selneza.data.remote.model.api.Banner
import utils.ImageUrlView

/** Content of a banner page: the banner's image filling the page. */
internal class BannerCard(
    private val index: Int,
    private val banners: List<*>
) {

    @Composable
    operator fun invoke(p1: Any?) {
        val fill = Modifier.fillMaxSize()
        // The nullable cast lets a null entry through, and a null banner gives an empty path.
        val banner = banners.get(index) as Banner?
        val imagePath = banner?.imagePath ?: ""
        ImageUrlView(
            fill,
            imagePath,
            null
        )
    }
}
