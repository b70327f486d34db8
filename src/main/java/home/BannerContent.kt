package home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.ui.home.BannerCarousel
import com.quanolin.selneza.data.remote.model.api.Banner

/** A list item of the home screen's banners ([kind] 0: the carousel of [banners]). */
class BannerContent(@JvmField val kind: Int, @JvmField val banners: List<*>) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        @Suppress("UNCHECKED_CAST")
        BannerCarousel(banners as List<Banner>)
    }
}
